/*
 * Formats dates as text under Chinese locale conventions in the device's default time zone.
 */
package com.zenronix.copmstaff.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 毫秒时间 -> yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTimeFormat(long millis) {
        // Each call makes its own SimpleDateFormat, which keeps these methods usable from several
        // threads because a shared instance is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 今天的日期和星期, 如 2024-01-02 星期二
     */
    public static String getDateAndWeek() {
        // With Locale.CHINA, EEEE gives the full Chinese weekday name.
        return new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(new Date());
    }

    /**
     * 时:分, 如 09:05
     */
    public static String getCurrentTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /**
     * yyyy-MM-dd
     */
    public static String getDateFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
