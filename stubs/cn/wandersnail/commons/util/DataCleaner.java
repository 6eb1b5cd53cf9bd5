// Stand-in for cn.wandersnail.commons.util.DataCleaner (the maker's commons library, served by no registry):
// clears the app's cache folder.
package cn.wandersnail.commons.util;

import android.content.Context;

public class DataCleaner {
    /**
     * Deletes everything inside the internal cache folder (/data/data/<package>/cache).
     */
    public static void cleanInternalCache(Context context) {
        FileUtils.emptyDir(context.getCacheDir());
    }
}
