/*
 * Shows a web page inside the app in a DWebView that is added at runtime to a container, with a
 * progress bar that hides once loading reaches 100. The address comes from getPageUrl, which
 * subclasses override. The back key walks the page's history before closing the screen, activity
 * results are passed on to the web view, and the view is destroyed together with the activity.
 */
package com.zenronix.copmstaff;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenronix.copmstaff.activity.BaseActivity;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.view.DWebView;

/**
 * 内置的外部页面：在应用内打开外部站点的页面(扫码结果、团购、FMC等)
 * extras: url；有 token 时把 token 和 serviceId 随地址传给页面
 */
public class WebOutActivity extends BaseActivity {
    /**
     * Created in onCreate, so it is null before that; it is protected so subclasses can reach it.
     */
    protected DWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_out);
        setDefaultStatusBar();
        final ProgressBar webBar = findViewById(R.id.web_bar);
        webView = new DWebView(this);
        ((FrameLayout) findViewById(R.id.tbsWebViewContainer)).addView(webView);
        webView.setActivity(this);
        webView.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webBar.setProgress(newProgress);
                // Progress 100 hides the bar and any lower value shows it again, so a new load
                // brings the bar back.
                webBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        String url = getPageUrl();
        LogUtils.d(LogTags.WEB_OUT_TAG, "url=" + url);
        webView.loadUrl(url);
    }

    /**
     * 要打开的地址：有 token 时带上 user_type、token、service_id
     */
    protected String getPageUrl() {
        String url = getIntent().getStringExtra("url");
        String token = getIntent().getStringExtra("token");
        if (TextUtils.isEmpty(token)) {
            return url;
        }
        // Example: url a/b?x=1, token T and serviceId 5 give
        // a/b?x=1&user_type=12&token=T&service_id=5; a url without ? gets ? as the first
        // separator. A missing serviceId extra is appended as the text null.
        return url + (url.contains("?") ? "&" : "?") + "user_type=12&token=" + token + "&service_id=" + getIntent().getStringExtra("serviceId");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the view has history; on the first page it falls
        // through and the activity closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent); //页面选择的文件
    }

    @Override
    protected void onDestroy() {
        // Frees the web view's resources when the page closes.
        webView.destroy();
        super.onDestroy();
    }
}
