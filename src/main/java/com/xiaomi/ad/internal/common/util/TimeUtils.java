/*
 * Holds millisecond constants for common time spans and formats epoch milliseconds as local
 * "yyyy-MM-dd HH:mm:ss" text.
 */
package com.xiaomi.ad.internal.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 604,800,000 ms, which fits in an int. These fields are public and not final, so any code can
     * reassign them.
     */
    public static int MILLIS_PER_WEEK = 7 * 24 * 3600 * 1000;

    public static int MILLIS_PER_DAY = 24 * 3600 * 1000;

    public static int MILLIS_PER_HALF_DAY = 12 * 3600 * 1000;

    public static int MILLIS_PER_HOUR = 3600 * 1000;

    public static int MILLIS_PER_MINUTE = 60 * 1000;

    public static int MILLIS_PER_SECOND = 1 * 1000;

    public static String getCurrentTimeString() {
        return formatTime(System.currentTimeMillis());
    }

    public static String formatTime(long millis) {
        // Builds a new formatter on each call because SimpleDateFormat is not thread-safe; it uses
        // the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(millis));
    }


}
