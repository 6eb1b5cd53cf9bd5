// Stand-in for com.zhpan.bannerview.BaseViewHolder (zhpan's BannerViewPager, served by no registry
// Maven can reach): the view holder of one banner page.
package com.zhpan.bannerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
