/*
 * An X5 WebView with a JavaScript bridge and file upload. Page scripts call native code through
 * Bridge, registered as _dsbridge, which uses reflection to dispatch to the object given to
 * setJavascriptInterface. Native code calls page functions through callHandler and
 * callHandlerSync. For file inputs, ChromeClient keeps the page's callback and starts the system
 * chooser on the Activity passed to setActivity. That Activity must forward its result to
 * onActivityResult, which answers the callback.
 */
package com.zenronix.copmstaff.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zenronix.copmstaff.util.LogUtils;
import com.youth.xframe.widget.XToast;

import java.lang.reflect.Method;

import wendu.dsbridge.CompletionHandler;

/**
 * 带JS桥的X5 WebView
 * 页面调原生：页面脚本执行 _dsbridge.call("方法名", JSON.stringify(参数))，由 setJavascriptInterface 传入对象中
 * 同名、带 @JavascriptInterface、参数为一个 JSONObject 的方法应答，返回的字符串交回页面（无返回值时为 null）。
 * 原生调页面：callHandler / callHandlerSync 执行页面的同名函数，callHandlerSync 把函数的返回值交给 CompletionHandler。
 * 页面选择文件：先回调 OpenFileChose，再打开系统的文件选择，结果经 onActivityResult 交回页面，超过 maxUploadSize(M) 的文件不交。
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    public static final String BRIDGE_NAME = "_dsbridge";
    /**
     * The request code for the chooser; onActivityResult ignores any other code.
     */
    public static final int FILE_CHOOSER_REQUEST = 1001;

    private Activity activity;
    private Object javascriptInterface;
    private OpenFileChose openFileChose;
    private int maxUploadSize = 5;
    /**
     * The page's pending file callback. It is set in onShowFileChooser and cleared once answered.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private WebChromeClient webChromeClient;

    public interface OpenFileChose {
        void onOpenFileChose();
    }

    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        // Calls super because this class's own setWebChromeClient only stores the caller's client,
        // to which ChromeClient forwards progress.
        super.setWebChromeClient(new ChromeClient());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setJavascriptInterface(Object object) {
        javascriptInterface = object;
    }

    public void setOpenFileChose(OpenFileChose openFileChose) {
        this.openFileChose = openFileChose;
    }

    public void setMaxUploadSize(int maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }

    // 页面的脚本由自己的 WebChromeClient 接收，调用方的只收进度等回调
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
    }

    public void callHandler(String method, Object[] args) {
        callHandlerSync(method, args, null);
    }

    public void callHandlerSync(String method, Object[] args, final CompletionHandler<String> handler) {
        // E.g. method onPay with args {"a", 1} gives
        // window.onPay&&window.onPay.apply(window,["a",1]); null args become []. The guard makes a
        // missing function evaluate to undefined instead of throwing.
        String script = "window." + method + "&&window." + method + ".apply(window," + JSON.toJSONString(args == null ? new Object[0] : args) + ")";
        LogUtils.d(TAG, "callHandler:" + script);
        evaluateJavascript(script, handler == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // 返回值是JSON文本：字符串带引号，undefined/null 为 "null"
                Object result = JSON.parse(value);
                // Parsing removes the JSON quoting, so a string comes back as plain text and the
                // number 3 as "3".
                handler.complete(result == null ? null : result.toString());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            // With the default of 5, the limit is 5 × 1024 × 1024 = 5,242,880 bytes, and the long
            // literals keep the product in long. fileSize returns 0 when the size cannot be read,
            // so such a file is passed on.
            if (fileSize(intent.getData()) > maxUploadSize * 1024L * 1024L) {
                XToast.warning("上传文件不能超过" + maxUploadSize + "M");
            } else {
                uris = new Uri[]{intent.getData()};
            }
        }
        // The callback is answered once, with null on cancel or when the file is too large, and is
        // then dropped so that a later chooser starts fresh.
        filePathCallback.onReceiveValue(uris);
        filePathCallback = null;
    }

    private long fileSize(Uri uri) {
        try (AssetFileDescriptor fd = getContext().getContentResolver().openAssetFileDescriptor(uri, "r")) {
            return fd.getLength();
        } catch (Exception e) {
            LogUtils.e(TAG, "fileSize:" + e);
            return 0;
        }
    }

    /**
     * 页面脚本可见的对象（名为 _dsbridge）
     */
    public class Bridge {
        @JavascriptInterface
        public String call(String method, String args) {
            LogUtils.d(TAG, "call:" + method + " " + args);
            try {
                // getMethod finds only public methods whose single parameter is exactly
                // JSONObject. A missing method throws, and the catch turns that into null.
                Method handlerMethod = javascriptInterface.getClass().getMethod(method, JSONObject.class);
                // Only methods marked @JavascriptInterface can be reached from the page, even when
                // other methods are public.
                if (!handlerMethod.isAnnotationPresent(JavascriptInterface.class)) {
                    LogUtils.e(TAG, "not a JavascriptInterface method:" + method);
                    return null;
                }
                Object result = handlerMethod.invoke(javascriptInterface, JSON.parseObject(args));
                // The page receives the result's toString; a void method gives null.
                return result == null ? null : result.toString();
            } catch (Exception e) {
                LogUtils.e(TAG, "call " + method + ":" + e);
                return null;
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webChromeClient != null) {
                webChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // If another chooser is still pending, its callback is first answered with null.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            if (openFileChose != null) {
                openFileChose.onOpenFileChose();
            }
            // setActivity must have been called before the page opens a chooser. Returning true
            // tells the WebView that the chooser is handled.
            activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
            return true;
        }
    }
}
