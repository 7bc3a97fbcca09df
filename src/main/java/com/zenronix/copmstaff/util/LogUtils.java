package com.zenronix.copmstaff.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    /**
     * Always true here, so every level logs; setting it false silences all methods at once.
     */
    private static boolean debugFlag = true;

    /**
     * 打印debug日志
     *
     * @param tag 指定tag(TAG)
     * @param msg 日志内容
     */
    public static void d(String tag, String msg) {
        if (debugFlag) {
            // Null or empty messages are dropped silently in every method.
            if (!TextUtils.isEmpty(msg)) {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * 打印debug日志
     *
     * @param msg 日志内容
     */
    public static void d(String msg) {
        // The single-argument forms log under the tag "LogUtils".
        if (debugFlag) {
            if (!TextUtils.isEmpty(msg)) {
                Log.d(TAG, msg);
            }
        }
    }

    /**
     * 打印info日志
     *
     * @param tag 指定tag(TAG)
     * @param msg 日志内容
     */
    public static void i(String tag, String msg) {
        if (debugFlag) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i(tag, msg);
            }
        }
    }

    /**
     * 打印info日志
     *
     * @param msg 日志内容
     */
    public static void i(String msg) {
        if (debugFlag) {
            if (!TextUtils.isEmpty(msg)) {
                Log.i(TAG, msg);
            }
        }
    }

    /**
     * 打印error日志
     *
     * @param tag 指定tag(TAG)
     * @param msg 日志内容
     */
    public static void e(String tag, String msg) {
        if (debugFlag) {
            if (!TextUtils.isEmpty(msg)) {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * 打印error日志
     *
     * @param msg 日志内容
     */
    public static void e(String msg) {
        if (debugFlag) {
            if (!TextUtils.isEmpty(msg)) {

                Log.e(TAG, msg);
            }

        }
    }

}
