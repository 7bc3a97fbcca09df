/*
 * Keeps one process-wide registry of live activities keyed by their class's full name, reached
 * through getActivityManager. Pages add themselves with putActivity and are removed with
 * delActivity, and other code asks hasActivity or getActivity whether that page is open.
 */
package com.zenronix.copmstaff;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 已打开页面的登记表, 以类名为 key(如判断首页 IndexActivity 是否还在)
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final Map<String, Activity> activities = new LinkedHashMap<>();

    public static ActivityManager getActivityManager() {
        return INSTANCE;
    }

    public void putActivity(Activity activity) {
        // A second instance of the same class replaces the first, so only the latest one per class
        // is kept.
        activities.put(activity.getClass().getName(), activity);
    }

    public void delActivity(String className) {
        activities.remove(className);
    }

    public Activity getActivity(String className) {
        return activities.get(className);
    }

    public boolean hasActivity(String className) {
        return activities.containsKey(className);
    }
}
