// Stand-in for XFrame's com.youth.xframe.utils.XAppUtils (library not served): the app's version name.
package com.youth.xframe.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class XAppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
