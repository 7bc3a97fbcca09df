/*
 * Rescales the density values of the application and of one activity so that the screen width
 * always equals 375 dp. The first call records the system density and font scaling and registers a
 * callback that follows font-size changes. Each call then writes the derived values into both
 * DisplayMetrics objects in place. Call it before the activity inflates its layout, since dp and
 * sp sizes are resolved from these metrics when views are created.
 */
package com.zenronix.copmstaff.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * 屏幕自适应适配工具
 */
public class DisplayAdaptiveUtil {
    private static String logTag = "DisplayAdaptiveUtil";
    /**
     * Zero means nothing has been recorded yet; this is the value the first call checks.
     */
    private static float sNonCompatDensity;//系统默认density
    private static float sNonCompatScaledDensity;//系统默认字体缩放比例
    /**
     * The design width in dp that the full screen width is mapped to.
     */
    private static int sUISize = 375;//UI设计大小，可以根据需求进行调整

    /**
     * 修改系统的屏幕参数
     */
    public static void initScreenAdaptive(Activity activity, Application application) {
        DisplayMetrics appDisplayMetrices = application.getResources().getDisplayMetrics();
        Log.d(logTag, "修改前：" + appDisplayMetrices.toString());
        // The originals are captured and the callback registered only once, so later calls do not
        // record metrics this class has already changed.
        if (sNonCompatDensity == 0) {

            sNonCompatDensity = appDisplayMetrices.density;
            sNonCompatScaledDensity = appDisplayMetrices.scaledDensity;

            //监听系统字体调整事件
            application.registerComponentCallbacks(new ComponentCallbacks2() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    // Only the font ratio is refreshed here. Density keeps its first recorded
                    // value, and nothing is reapplied until the next initScreenAdaptive call.
                    if (null == configuration) {
                        return;
                    }
                    LogUtils.d(logTag, "配置调整回调:" + configuration.toString());
                    if (configuration.fontScale > 0) {
                        // Re-reads scaledDensity so the next call scales text by the new font
                        // setting.
                        sNonCompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }

                @Override
                public void onTrimMemory(int level) {
                }
            });
        }

        //目标dp
        float targetDensity = appDisplayMetrices.widthPixels / (float)sUISize;
        //目标缩放比例
        float targetScaledDensity = sNonCompatScaledDensity / sNonCompatDensity * targetDensity;
        // For a screen 1080 px wide, density is 1080 / 375 = 2.88, and densityDpi is 160 × 2.88 =
        // 460.8, truncated to 460. With a system ratio of scaledDensity / density = 1.1,
        // scaledDensity becomes 3.168.
        int targetDensityDpi = (int)(DisplayMetrics.DENSITY_DEFAULT*targetDensity);

        //修改应用程序的参数
        appDisplayMetrices.density = targetDensity;
        // The application metrics are also changed, so resources loaded through the application
        // context use the new scale as well.
        appDisplayMetrices.densityDpi = targetDensityDpi;
        appDisplayMetrices.scaledDensity = targetScaledDensity;

        //修改当前Activity的参数
        DisplayMetrics activityDisplayMetrices = activity.getResources().getDisplayMetrics();
        // Each activity has to be passed in on its own, because only the metrics of the given
        // activity are changed here.
        activityDisplayMetrices.density = targetDensity;
        activityDisplayMetrices.densityDpi = targetDensityDpi;
        activityDisplayMetrices.scaledDensity = targetScaledDensity;

        Log.d(logTag, "配置修改:" + appDisplayMetrices.toString());

    }

    /**
     * 获取屏幕参数
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // After initScreenAdaptive has run, this returns the rescaled values, not the system ones.
        return context.getResources().getDisplayMetrics();
    }
}
