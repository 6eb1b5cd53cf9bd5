// Stand-in for com.zhpan.bannerview.BaseBannerAdapter (zhpan's BannerViewPager, served by no registry
// Maven can reach): the pages' adapter. It inflates getLayoutId(viewType), lets createViewHolder() make
// the holder and bindData() fill it. Page views must fill the pager (match_parent), as ViewPager2 needs.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    private final List<T> data = new ArrayList<>();

    void setData(List<? extends T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public abstract int getLayoutId(int viewType);

    /**
     * The holder of an inflated page; by default a plain BaseViewHolder around itemView.
     */
    public BaseViewHolder<T> createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new BaseViewHolder<>(itemView);
    }

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    @Override
    public final BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return createViewHolder(parent, itemView, viewType);
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        bindData(holder, data.get(position), position, data.size());
    }

    @Override
    public int getItemCount() {
        // Gives the plain list size and never loops, unlike the library, which reports a very
        // large count when looping is on and there is more than one page.
        return data.size();
    }
}
