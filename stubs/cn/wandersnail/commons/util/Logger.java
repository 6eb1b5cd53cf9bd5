// Stand-in for cn.wandersnail.commons.util.Logger (the maker's commons library, served by no registry):
// logcat logging with one app-wide filter that sees every message.
package cn.wandersnail.commons.util;

import android.util.Log;

public class Logger {
    public interface Filter {
        /**
         * Sees each message before it is printed; return true to print it, false to drop it.
         */
        boolean accept(String tag, String msg);
    }

    private static volatile Filter filter;

    /**
     * Replaces the filter; null removes it.
     */
    public static void setFilter(Filter f) {
        filter = f;
    }

    public static void d(String tag, String msg) {
        if (accept(tag, msg)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (accept(tag, msg)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    private static boolean accept(String tag, String msg) {
        Filter f = filter;
        return f == null || f.accept(tag, msg);
    }
}
