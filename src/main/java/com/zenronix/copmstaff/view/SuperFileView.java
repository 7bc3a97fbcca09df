package com.zenronix.copmstaff.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.zenronix.copmstaff.util.LogUtils;

import java.io.File;

/**
 * 文档预览控件: shows a downloaded document inside the screen on the X5 core. The TBS SDK in use
 * (44286) no longer has the document reader (its TbsReaderView refuses with "Current SDK not
 * support TbsReaderView"), so the file is shown in the X5 WebView, made on the first displayFile,
 * when the X5 core is known to be ready.
 */
public class SuperFileView extends FrameLayout {
    private WebView mWebView;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayFile(File file) {
        if (mWebView == null) {
            mWebView = new WebView(getContext());
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        LogUtils.d("文档预览:" + file.getPath());
        mWebView.loadUrl(Uri.fromFile(file).toString());
    }

    public void onStopDisplay() {
        if (mWebView != null) {
            removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
