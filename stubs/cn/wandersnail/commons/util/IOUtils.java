// Stand-in for cn.wandersnail.commons.util.IOUtils (the maker's commons library, served by no registry).
package cn.wandersnail.commons.util;

import java.io.Closeable;

public class IOUtils {
    /**
     * Closes each non-null stream, ignoring errors.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
