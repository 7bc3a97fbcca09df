/*
 * Opens a WebOutActivity on a page under App.url, takes the DWebView from its container and drives
 * it through Robolectric's ShadowWebView. Three paths are covered. Page script calls native
 * methods through the bridge object registered under DWebView.BRIDGE_NAME. Native code calls page
 * handlers as evaluated JavaScript and gets a synchronous answer back through the evaluation
 * callback. The file chooser runs an opener callback that sets the size limit, and the picked file
 * is checked against that limit.
 */
package com.zenronix.copmstaff.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.WebOutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.RandomAccessFile;

/** The JS bridge of the app's web view, as a page's script and native code use it (in the outside page screen). */
@RunWith(RobolectricTestRunner.class)
public class DWebViewTest {
    private WebOutActivity activity;
    private DWebView webView;
    private ShadowWebView page;

    public static class PageApi {
        @JavascriptInterface
        public String getToken(JSONObject json) {
            return "t1" + json.getString("suffix");
        }

        public String notForPages(JSONObject json) {
            return "secret";
        }
    }

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra("url", App.url + "/page.html");
        activity = Robolectric.buildActivity(WebOutActivity.class, intent).setup().get();
        // Expects the DWebView to be the container's first child; the cast fails if the layout
        // puts anything before it.
        webView = (DWebView) ((FrameLayout) activity.findViewById(R.id.tbsWebViewContainer)).getChildAt(0);
        // getView gives the underlying android.webkit.WebView, whose shadow records the evaluated
        // scripts, the registered interfaces and the chrome client.
        page = shadowOf((android.webkit.WebView) webView.getView());
    }

    @Test
    public void pageScriptCallsOnlyJavascriptInterfaceMethods() {
        webView.setJavascriptInterface(new PageApi());
        DWebView.Bridge bridge = (DWebView.Bridge) page.getJavascriptInterface(DWebView.BRIDGE_NAME);
        // Arguments arrive as a JSON string and are parsed into the JSONObject the method takes,
        // so the suffix "#12" gives "t1#12".
        assertEquals("t1#12", bridge.call("getToken", "{\"suffix\":\"#12\"}"));
        // A method without the annotation answers null instead of its return value.
        assertNull(bridge.call("notForPages", "{}"));
    }

    @Test
    public void handlersRunInThePageAndTheSyncAnswerComesBack() {
        // With null arguments the handler is applied with an empty array, and the guard makes a
        // page without that function do nothing.
        webView.callHandler("shareInit", null);
        assertEquals("window.shareInit&&window.shareInit.apply(window,[])", page.getLastEvaluatedJavascript());
        final String[] answer = new String[1];
        webView.callHandlerSync("getMaxUploadSize", new Object[]{"a"}, retValue -> answer[0] = retValue);
        assertTrue(page.getLastEvaluatedJavascript().contains("getMaxUploadSize.apply(window,[\"a\"])"));
        // Acts as the WebView returning the script's result: the JSON string "\"10\"" reaches the
        // callback unquoted as 10.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"10\"");
        assertEquals("10", answer[0]);
    }

    @Test
    public void fileChooserRefusesFilesOverTheSizeTheOpenerSets() throws Exception {
        // The opener runs each time the chooser opens and sets the limit to 1 here; the loop
        // switches it to 5. A 2 MB file is refused under limit 1 and accepted under limit 5.
        webView.setOpenFileChose(() -> webView.setMaxUploadSize(1));
        File picked = new File(activity.getCacheDir(), "picked.pdf");
        try (RandomAccessFile file = new RandomAccessFile(picked, "rw")) {
            file.setLength(2 * 1024 * 1024);
        }
        final Object[] result = new Object[2];
        // Round 0 runs with limit 1 and round 1 with limit 5, because the opener is swapped at the
        // end of each round; each round's callback fills its own slot.
        for (int i = 0; i < 2; i++) {
            final int n = i;
            page.getWebChromeClient().onShowFileChooser((android.webkit.WebView) webView.getView(), uris -> result[n] = uris, new Params());
            ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
            shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            webView.setOpenFileChose(() -> webView.setMaxUploadSize(5));
        }
        // A refused file reaches the page's callback as null, and an accepted one as a one-element
        // array holding the picked Uri.
        assertNull(result[0]);
        assertEquals(Uri.fromFile(picked), ((Uri[]) result[1])[0]);
    }

    /**
     * Minimal chooser parameters for onShowFileChooser: open mode, any type and no capture.
     */
    private static class Params extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"*/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
    }
}
