/*
 * Opens FMC web pages inside the app. Two static fields carry state between calls. An "init"
 * goPage stores the full home URL and initialises FMSdk, and every goPage stores the validation
 * that later goMainPage and token-less push calls reuse. Each page opens through openPage, which
 * completes the URL and appends validation.
 */
package com.zenronix.copmstaff.third;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.WebOutActivity;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.StringUtils;
import com.youth.xframe.widget.XToast;

import sdk.webview.fmc.com.fmcsdk.manager.FMSdk;

/**
 * FMC(设施管理)系统：首页刷新时以 "init" 记下FMC首页地址和员工的 validation 并初始化 FMSdk；
 * FMC菜单打开首页，推送和页面打开指定页面，页面带着 validation 在应用内打开
 */
public class MFMCSdk {
    private static final String TAG = "MFMCSdk";
    private static String mainUrl;
    private static String mValidation;

    /**
     * @param type "init":只初始化，不打开页面
     */
    public static void goPage(String url, String validation, Context context, String type) {
        // Saved before the type check, so even an "init" call replaces the validation used later.
        mValidation = validation;
        if ("init".equals(type)) {
            mainUrl = fullUrl(url);
            FMSdk.init(mainUrl);
            return;
        }
        openPage(context, url, validation);
    }

    public static void goMainPage() {
        // Before any "init" call mainUrl is null, so the menu shows a warning instead of opening a
        // page.
        if (StringUtils.isEmpty(mainUrl)) {
            XToast.warning("FMC正在初始化，请稍后再试");
            return;
        }
        openPage(App.getApp(), mainUrl, mValidation);
    }

    /**
     * @param args url:页面地址，token:validation(没有时用初始化时的)
     */
    public static void push(JSONObject args) {
        String validation = args.getString("token");
        openPage(App.getApp(), args.getString("url"), StringUtils.isEmpty(validation) ? mValidation : validation);
    }

    private static void openPage(Context context, String url, String validation) {
        url = fullUrl(url);
        // Example: "/home" becomes App.url + "/home?validation=v1", and a URL already holding "?"
        // gets "&validation=v1" instead.
        url += (url.contains("?") ? "&" : "?") + "validation=" + validation;
        LogUtils.d(TAG, "openPage:" + url);
        Intent intent = new Intent(context, WebOutActivity.class);
        intent.putExtra("url", url);
        // Needed because App.getApp() is an application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String fullUrl(String url) {
        // The case-insensitive "http" prefix also matches https, and anything else is taken as
        // relative to App.url.
        return url.toLowerCase().startsWith("http") ? url : App.url + url;
    }
}
