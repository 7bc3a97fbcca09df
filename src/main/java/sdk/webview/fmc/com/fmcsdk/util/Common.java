/*
 * Reports whether this app is in the foreground. It finds the running process whose name equals
 * the package name and checks that its importance is foreground. A null process list or no
 * matching process counts as not in the foreground.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Common {

    /**
     * 本应用是否在前台
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
