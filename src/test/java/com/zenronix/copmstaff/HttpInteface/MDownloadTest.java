/*
 * Runs the update flow end to end against a shared HTTP server. The cases are an offer dialog
 * built from a login-style reply, ignoring a version, a forced update whose download fails, and
 * updates asked for by a page through the web bridge. Successful downloads end in an install
 * dialog whose positive button starts a package-view intent through the FileProvider. Downloads
 * finish off the main thread, so waitFor polls with real sleeps while advancing the main looper.
 * Each test resets the server and the FileProvider path cache and builds a fresh activity.
 */
package com.zenronix.copmstaff.HttpInteface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.MainActivity;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.view.DWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import stubs.server.StandInServer;

/** The update offered after login: dialog, ignore, download with progress, install through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class MDownloadTest {
    private final StandInServer server = StandInServer.shared();
    private AppCompatActivity home;

    @Before
    public void setUp() throws Exception {
        // The server is shared by all tests, so it is reset before each one.
        server.reset();
        // FileProvider keeps its roots in a static map; each test has its own external cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection must open it before it can be read and cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // setup drives the activity through create, start and resume, so dialogs can be shown on
        // it.
        home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Makes at most 250 rounds of a 20 ms real sleep plus 20 ms of main-looper time, about 5
     * seconds in all. It then asserts the condition, so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The update part of the login reply, for the server's latest version. */
    private JSONObject updateReply(String isLast) {
        // putAll copies the server's app_version fields into a new object, so the two puts below
        // leave the server data untouched.
        JSONObject latest = server.data().getJSONObject("app_version");
        JSONObject reply = new JSONObject();
        reply.putAll(latest);
        reply.put("versions_is_last", isLast);
        // Built from new_versions, so for 3.7.7 the path ends in
        // /web-cust/mobile/app/copmstaff-3.7.7.apk.
        reply.put("update_url", server.baseUrl() + "/web-cust/mobile/app/copmstaff-" + latest.getString("new_versions") + ".apk");
        return reply;
    }

    /**
     * Assumes the id names a TextView inside the dialog.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void updateDownloadsThePackageAndOffersItsInstall() throws Exception {
        MDownload.getInstance(home).checkApkUpdate(updateReply("no"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 3.7.7", text(offer, R.id.tv_title));
        assertEquals("修复已知问题\n优化蓝牙开门速度\n", text(offer, R.id.tv_content));

        // Accepting is expected to close the offer and open a progress dialog at once.
        offer.findViewById(R.id.tv_ok).performClick();
        assertTrue(!offer.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在下载应用更新...", text(progress, R.id.msg));
        // Completion shows up as a newer dialog taking the progress dialog's place as the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != progress);
        assertTrue(!progress.isShowing());
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the file as a zip reads the directory at its end, so a download that was cut
        // short fails here.
        File apk = new File(home.getExternalCacheDir(), "apk/new-app.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("version.txt") != null);
        }

        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The authority plus the apk path map the file through the FileProvider, which is why its
        // root cache is cleared in setUp.
        assertEquals(Uri.parse("content://com.zenronix.copmstaff.fileprovider/apk/new-app.apk"), intent.getData());
        // The read grant lets the installer open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void ignoredVersionIsNotOfferedAgainAndAForcedOneCannotBeIgnored() throws Exception {
        MDownload.getInstance(home).checkApkUpdate(updateReply("no"));
        Dialog offer = ShadowDialog.getLatestDialog();
        // Cancel is expected to record 3.7.7 as the ignored version.
        offer.findViewById(R.id.tv_cancel).performClick();
        assertTrue(!offer.isShowing());
        assertEquals("3.7.7", SPUtils.getStr("apk_ignore_version", ""));
        // Offering the same version again must show no new dialog, so the latest is still the
        // closed offer.
        MDownload.getInstance(home).checkApkUpdate(updateReply("no"));
        assertSame(offer, ShadowDialog.getLatestDialog());

        // Raising the server version to 3.8.0 makes the next reply a different version from the
        // ignored one.
        server.data().getJSONObject("app_version").put("new_versions", "3.8.0");
        JSONObject forcedReply = updateReply("must_replace");
        // The test expects the download from this package path to fail.
        forcedReply.put("update_url", server.baseUrl() + "/web-cust/mobile/app/missing.apk");
        MDownload.getInstance(home).checkApkUpdate(forcedReply);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertNotSame(offer, forced);
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.iv_close).getVisibility());

        // the forced download fails: its progress dialog, which can't be cancelled, goes away
        forced.findViewById(R.id.tv_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> "下载更新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!progress.isShowing());
    }

    @Test
    public void pageUpdateWithoutTheLoginOfferEndsInTheInstallDialog() throws Exception {
        Intent open = new Intent(home, MainActivity.class).putExtra("serviceId", "101").putExtra("token", "t")
                .putExtra("url", server.baseUrl() + "/web-cust/notice.html");
        MainActivity page = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        DWebView web = (DWebView) ((ViewGroup) page.findViewById(R.id.tbsWebViewContainer)).getChildAt(0);
        // The JavaScript interface registered under BRIDGE_NAME is taken from the shadow WebView
        // and called directly, as page script would call it.
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf((android.webkit.WebView) web.getView())
                .getJavascriptInterface(DWebView.BRIDGE_NAME);
        String apk = updateReply("no").getString("update_url");
        // The same flow runs for an optional and a forced update; only the visibility of the
        // install dialog's negative button should differ.
        for (String isLast : new String[] {"no", "must_replace"}) {
            Dialog before = ShadowDialog.getLatestDialog();
            // The bridge payload names the package URL url, not update_url as in the login reply.
            bridge.call("updateApk", "{\"versions_is_last\":\"" + isLast + "\",\"url\":\"" + apk + "\"}");
            Dialog progress = ShadowDialog.getLatestDialog();
            assertNotSame(before, progress);
            waitFor(() -> ShadowDialog.getLatestDialog() != progress);
            AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("确认", install.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            View ignore = install.getButton(AlertDialog.BUTTON_NEGATIVE);
            // The ignore button must be visible for no and hidden for must_replace.
            assertEquals("no".equals(isLast), ignore.getVisibility() == View.VISIBLE);
            install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("application/vnd.android.package-archive", shadowOf(page).getNextStartedActivity().getType());
            // Dismissed so the second round starts with no install dialog still open.
            install.dismiss();
        }
    }
}
