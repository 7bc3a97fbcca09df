package com.zenronix.copmstaff;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.GoUtils;

/**
 * Business helpers for the home page: whether a service centre is one of the staff's, and opening
 * an in-app page from a scanned address.
 */
public class BusUtils {

    /**
     * True when the cached service list of the signed-in staff holds serviceId.
     */
    public static boolean isMyService(Context context, long serviceId) {
        JSONArray services = JSONArray.parseArray(ACache.get(context).getAsString("services"));
        if (services == null) {
            return false;
        }
        for (int i = 0; i < services.size(); i++) {
            if (services.getJSONObject(i).getLongValue("service_id") == serviceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens an address of the app's own server, read from a QR code, in the app's web page.
     */
    public static void goAppPageBySpecificUrl(Activity activity, String url) {
        GoUtils.goScanCodeBrowser(activity, url);
    }
}
