// Stand-in for cn.wandersnail.widget.listener.RejectableViewClickCallback (the maker's widget library, served
// by no registry).
package cn.wandersnail.widget.listener;

import android.view.View;

public interface RejectableViewClickCallback {
    /** A click that came after the minimum interval. */
    void onAccept(View v);

    /** A click that came too soon after the last accepted one. */
    void onReject(View v);
}
