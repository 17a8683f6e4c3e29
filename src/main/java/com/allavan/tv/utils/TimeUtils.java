package com.allavan.tv.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /** Hours, minutes and seconds of a time span (the time-shift pause). */
    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    static {
        // GMT keeps a span from shifting by the local offset, e.g. 90000 ms shows as 00:01:30.
        DEFAULT_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String format(long millis, SimpleDateFormat format) {
        // HH wraps at 24, so a span of 25 hours shows as 01:00:00.
        return format.format(millis);
    }
}
