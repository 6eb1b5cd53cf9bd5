// Stand-in for cn.wandersnail.commons.base.entity.AbstractTimer (the maker's commons library, served by no
// registry): a repeating timer that calls onTick on the main thread or on its own thread.
package cn.wandersnail.commons.base.entity;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractTimer {
    private final boolean callOnMainThread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Timer timer;
    private volatile boolean running;

    /**
     * @param callOnMainThread true to call onTick on the main thread, false on the timer's thread
     */
    public AbstractTimer(boolean callOnMainThread) {
        this.callOnMainThread = callOnMainThread;
    }

    public abstract void onTick();

    /**
     * Starts (or restarts) ticking after delay ms, then every period ms.
     */
    public synchronized void start(long delay, long period) {
        if (timer != null) {
            timer.cancel();
        }
        running = true;
        timer = new Timer(getClass().getName(), true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                if (callOnMainThread) {
                    mainHandler.post(() -> {
                        if (running) {
                            onTick();
                        }
                    });
                } else {
                    onTick();
                }
            }
        }, Math.max(0, delay), period);
    }

    public synchronized void stop() {
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isRunning() {
        return running;
    }
}
