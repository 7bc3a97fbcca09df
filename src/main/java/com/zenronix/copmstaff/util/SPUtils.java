/*
 * Reads and writes typed values in the private "config" preferences file, and keeps string
 * elevator data in a separate "elevator" file. Every method goes through the static context, so
 * init must run before any of them, or they throw NullPointerException.
 */
package com.zenronix.copmstaff.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类, 键名见 ConfigCons.SPKey. App 启动时先调用 init.
 * 电梯数据单独存放在 "elevator" 文件中.
 */
public class SPUtils {
    /** 配置文件名 */
    public static final String FILE_NAME = "config";
    private static final String ELEVATOR_FILE_NAME = "elevator";

    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so the static field never holds on to an Activity.
        context = ctx.getApplicationContext();
    }

    /**
     * The preferences are looked up on every call. Writes use apply, which updates memory at once
     * and writes to disk in the background.
     */
    private static SharedPreferences sp() {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStr(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void setStr(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getIntConfig(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void setIntConfig(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLongConfig(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void setLongConfig(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static boolean getBoolConfig(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBoolConfig(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** 电梯数据(楼栋、单元、楼层) */
    public static String getElevator(String key, String defValue) {
        // These keys are kept apart from those of sp(), so the same key can hold different values
        // in the two files.
        return context.getSharedPreferences(ELEVATOR_FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setElevator(String key, String value) {
        context.getSharedPreferences(ELEVATOR_FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
