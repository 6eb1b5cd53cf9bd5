// Stand-in for cn.wandersnail.commons.util.DateUtils (the maker's commons library, served by no registry).
package cn.wandersnail.commons.util;

import java.util.Calendar;

public class DateUtils {
    /**
     * Whether the time (ms since epoch) falls on today's date in the default time zone.
     */
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }
}
