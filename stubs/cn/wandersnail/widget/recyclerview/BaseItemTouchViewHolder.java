// Stand-in for cn.wandersnail.widget.recyclerview.BaseItemTouchViewHolder (the maker's widget library, served
// by no registry): a RecyclerView row told when it is dragged, swiped and released.
package cn.wandersnail.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemTouchViewHolder extends RecyclerView.ViewHolder {
    public BaseItemTouchViewHolder(View itemView) {
        super(itemView);
    }

    /** The row was picked up for dragging. */
    public abstract void onDrag();

    /** The row started being swiped. */
    public abstract void onSwipe();

    /** The drag or swipe of this row ended. */
    public abstract void onClear();
}
