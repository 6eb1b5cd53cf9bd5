// Stand-in for cn.wandersnail.widget.listener.RejectFastViewClickListener (the maker's widget library, served
// by no registry): passes on a click only when the interval since the last accepted click has passed.
package cn.wandersnail.widget.listener;

import android.os.SystemClock;
import android.view.View;

public class RejectFastViewClickListener implements View.OnClickListener {
    private final long minInterval;
    private final RejectableViewClickCallback callback;
    private long lastAcceptTime;
    private boolean accepted;

    /**
     * @param minInterval ms that must pass after an accepted click before the next is accepted
     */
    public RejectFastViewClickListener(long minInterval, RejectableViewClickCallback callback) {
        this.minInterval = minInterval;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (accepted && now - lastAcceptTime < minInterval) {
            callback.onReject(v);
        } else {
            accepted = true;
            lastAcceptTime = now;
            callback.onAccept(v);
        }
    }
}
