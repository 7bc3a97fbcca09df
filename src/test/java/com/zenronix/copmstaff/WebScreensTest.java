package com.zenronix.copmstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.activity.WebHrSystemActivity;
import com.zenronix.copmstaff.third.HrSysUtil;
import com.zenronix.copmstaff.view.DWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.StandInServer;

/** The outside page, HR and agreement screens open their pages as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private static ShadowWebView pageOf(Activity activity) {
        // The DWebView is the first child of the container; its getView() gives the platform
        // WebView, whose shadow records loads and back calls.
        DWebView webView = (DWebView) ((FrameLayout) activity.findViewById(R.id.tbsWebViewContainer)).getChildAt(0);
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    private static void pressBack(Activity activity) {
        // Both the down and the up event are sent, so the screen sees a full press whichever of
        // the two it acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void outsidePageCarriesTheTokenAndBackGoesBackThenCloses() {
        Intent intent = new Intent().putExtra("url", "https://group.example/buy?item=3")
                .putExtra("token", "t1").putExtra("serviceId", "101");
        WebOutActivity activity = Robolectric.buildActivity(WebOutActivity.class, intent).setup().get();
        ShadowWebView page = pageOf(activity);
        // The extras are joined with & because the address already has a query: user_type=12
        // first, then the token and service_id from the extras.
        assertEquals("https://group.example/buy?item=3&user_type=12&token=t1&service_id=101", page.getLastLoadedUrl());

        // With history, back calls goBack once and the screen stays open; without history, the
        // same press finishes the screen.
        page.setCanGoBack(true);
        pressBack(activity);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page.setCanGoBack(false);
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clockRecordOpensTheStaffsHrPageFromTheServer() throws Exception {
        StandInServer server = StandInServer.shared();
        JSONObject staff = server.data().getJSONArray("staff").getJSONObject(0);
        String token = server.tokens().issue(staff);
        Activity clock = Robolectric.buildActivity(Activity.class).setup().get();
        // the relative address that the clock-in menu hands on, as the server gives it
        HrSysUtil.goClockRecordPage("zhangwei", token, "/hr/clock/clockRecord.html", clock);
        Intent started = shadowOf(clock).getNextStartedActivity();
        assertEquals(WebHrSystemActivity.class.getName(), started.getComponent().getClassName());
        WebHrSystemActivity hr = Robolectric.buildActivity(WebHrSystemActivity.class, started).setup().get();
        String loaded = pageOf(hr).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/hr/clock/clockRecord.html?workCode=zhangwei&authTokenH5=" + token, loaded);
        // A real HTTP fetch of the loaded address; the served page must contain that staff's name,
        // which ties the workCode and token to the same record.
        try (InputStream page = new URL(loaded).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(staff.getString("staff_name")));
        }
    }

    @Test
    public void agreementPageOpensWithoutAuth() {
        String url = App.url + "/web-bus/mobile/proprietor/manualConentConfig/templateConfig.html?backToMain=1&config_code=gjyszcbm";
        // With noAuth set, the address is loaded exactly as given, with no token or user
        // parameters appended.
        Intent intent = new Intent().putExtra("url", url).putExtra("noAuth", true);
        WebHrSystemActivity agreement = Robolectric.buildActivity(WebHrSystemActivity.class, intent).setup().get();
        assertEquals(url, pageOf(agreement).getLastLoadedUrl());
    }
}
