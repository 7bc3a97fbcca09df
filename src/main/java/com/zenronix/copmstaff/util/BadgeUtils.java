/*
 * Keeps the launcher icon's unread-count badge in step with the app by handing a count to
 * ShortcutBadger. setBadgeCount clamps the value into 0..99 first, and removeBadge is just a call
 * with zero. getComponentName looks up the launcher activity of this package through its launch
 * intent.
 */
package com.zenronix.copmstaff.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 动态更新应用的角标（badge）
 */
public class BadgeUtils {
    private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String INTENT_EXTRA_BADGE_COUNT = "badge_count";
    private static final String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
    private static final String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";

    /**
     * 设置桌面应用程序的未读消息数（最多显示99，0则不显示角标）
     *
     * @param context
     * @param count   桌面应用程序的未读消息数
     */
    public static void setBadgeCount(Context context, int count) {
        // Zero and negative counts both map to 0, which clears the badge; for example, -3 becomes
        // 0.
        if (count <= 0) {
            ShortcutBadger.applyCount(context, 0);
        } else if (count >= 100) {
            // Any count of 100 or more is shown as 99; for example, 150 becomes 99.
            ShortcutBadger.applyCount(context, 99);
        } else {
            ShortcutBadger.applyCount(context, count);
        }
    }

    /**
     * 移除桌面应用程序的未读消息数角标
     *
     * @param context
     */
    public static void removeBadge(Context context) {
        // Goes through the clamping path with 0, so it clears the badge the same way a
        // non-positive count does.
        setBadgeCount(context, 0);
    }

    /**
     * Returns null when the package manager has no launch intent for this package, for example
     * when the app has no launcher activity.
     */
    private static ComponentName getComponentName(Context context) {
        ComponentName componentName = null;
        Intent intent = context.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        if (intent != null) {
            componentName = intent.getComponent();
        }
        return componentName;
    }
}
