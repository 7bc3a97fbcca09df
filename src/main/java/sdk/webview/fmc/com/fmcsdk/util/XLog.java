/*
 * Passes debug messages straight to Android's Log.d with the given tag.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class XLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
