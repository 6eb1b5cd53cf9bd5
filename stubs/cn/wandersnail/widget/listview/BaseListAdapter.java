// Stand-in for cn.wandersnail.widget.listview.BaseListAdapter (the maker's widget library, served by no
// registry): a ListView adapter over its own list of items, with rows made by BaseViewHolder.
package cn.wandersnail.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items = new ArrayList<>();
    // Row view -> its holder; kept outside the view's tag so rows may use their tag freely.
    private final Map<View, BaseViewHolder<T>> holders = new WeakHashMap<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The adapter keeps its own copy of the list; the items themselves are shared.
     */
    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public Context getContext() {
        return context;
    }

    /** The adapter's own list; changes show after notifyDataSetChanged(). */
    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the items with a copy of list and redraws.
     */
    public void refresh(List<T> list) {
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    protected abstract BaseViewHolder<T> createViewHolder(int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder = convertView == null ? null : holders.get(convertView);
        if (holder == null) {
            holder = createViewHolder(position);
            convertView = holder.createView();
            holders.put(convertView, holder);
        }
        holder.onBind(items.get(position), position);
        return convertView;
    }
}
