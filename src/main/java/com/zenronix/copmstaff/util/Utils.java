/*
 * Clears WebView cache data and converts dp values to pixels using the screen density.
 */
package com.zenronix.copmstaff.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * 通用工具类
 */
public class Utils {

    /**
     * 清除 WebView 缓存(H5 页面版本更新时)
     */
    public static void clearCacheWebView(Context context) {
        // Creating a WebView requires the main thread, so this method must be called from it.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        LogUtils.d("Utils", "clearCacheWebView");
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 10 dp at density 2.75 gives 27.5 +
        // 0.5, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
