package com.ixraren.protocols.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 节目单时间工具，times are "yyyy-MM-dd HH:mm:ss"
 */
public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns a new instance on every call, because SimpleDateFormat is not thread safe.
     */
    public static SimpleDateFormat getFORMATOR() {
        return new SimpleDateFormat(PATTERN);
    }

    public static String getString(Date date) {
        return getFORMATOR().format(date);
    }

    /** Milliseconds of a time string in the given format, 0 when it does not parse. */
    public static long getDateLong(String time, SimpleDateFormat format) {
        try {
            // A null time throws NullPointerException and is treated like a bad string. A failed
            // parse returns 0, which is also the epoch, so callers cannot tell the two apart.
            return format.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            LogUtils.e("PLAYER--", "[DateUtil][getDateLong][" + time + "][" + e + "]");
            return 0;
        }
    }

    /**
     * Milliseconds from a program's begin time to now, bounded by its end time: the position the
     * carousel has reached in the running program. 0 before the program starts or when a time
     * does not parse.
     */
    public static long getTimeDif(String beginTime, String endTime) {
        long begin = getDateLong(beginTime, getFORMATOR());
        long end = getDateLong(endTime, getFORMATOR());
        if (begin == 0 || end == 0) {
            return 0;
        }
        // For example, with begin 10:00:00, end 10:30:00 and now 10:40:00, the result is 1800000.
        // With now at 09:50:00, the result is 0.
        long now = Math.min(System.currentTimeMillis(), end);
        return Math.max(0, now - begin);
    }
}
