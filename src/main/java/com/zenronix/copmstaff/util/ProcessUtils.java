/*
 * Finds a process name by pid among the processes that the ActivityManager reports as running.
 */
package com.zenronix.copmstaff.util;

import android.content.Context;

import java.util.List;

/**
 * 进程工具类
 */
public class ProcessUtils {

    /**
     * pid 对应的进程名, 找不到时返回 null
     */
    public static String getProcessName(Context context, int pid) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null list both count as no match, so the method returns
        // null rather than throwing.
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }
}
