// Stand-in for cn.wandersnail.widget.listview.BaseViewHolder (the maker's widget library, served by no
// registry): the row of a BaseListAdapter, which creates its view once and binds items to it.
package cn.wandersnail.widget.listview;

import android.view.View;

public abstract class BaseViewHolder<T> {
    public abstract View createView();

    public abstract void onBind(T item, int position);
}
