/*
 * Checks the document preview screen against the shared test server: the named file is downloaded
 * into document/ under the external cache, then shown in the X5 view when its core is ready or
 * handed through a content URI to another app, and a failed download shows a retry label that
 * reloads on a tap. Each test builds the activity from a name and a server URL, then polls the
 * main looper until the expected app launch or the enabled retry label appears. A shadow reports
 * the X5 core as ready for the one test that needs that path.
 */
package com.zenronix.copmstaff.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Document preview: download into the cache, then the X5 view or another app; retry after a failure. */
@RunWith(RobolectricTestRunner.class)
public class PreviewDocumentTest {
    /**
     * One server instance serves every test, so setUp resets its data first.
     */
    private final StandInServer server = StandInServer.shared();

    /** The X5 core ready, as on a phone where it has loaded (it never is under Robolectric). */
    @Implements(QbSdk.class)
    public static class ShadowReadyQbSdk {
        /**
         * Robolectric calls this instead of the real static method in tests configured with this
         * shadow, so the activity takes the X5 path.
         */
        @Implementation
        public static boolean isTbsCoreInited() {
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Restores the document list, since tests below add to it or clear it.
        server.reset();
        // FileProvider keeps its roots in a static map; each test has its own external cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Granted before any activity is built, so a storage-write check in the screen passes at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Polls up to 250 times, 20 ms of real time plus 20 ms of looper time each, about five
     * seconds; idleFor also runs delayed posts, and the final assert turns a timeout into a
     * failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Both extras come from one name: the title shows it and the URL asks the server for the
     * attachment of that name.
     */
    private ActivityController<PreviewDocumentActivity> open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewDocumentActivity.class)
                .putExtra("docName", name)
                .putExtra("docUrl", server.baseUrl() + "/web-cust/mobile/attachment/" + name);
        return Robolectric.buildActivity(PreviewDocumentActivity.class, intent).setup();
    }

    /**
     * The place the activity is expected to cache a download: document/<name> under the external
     * cache directory.
     */
    private static File cached(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "document/" + name);
    }

    @Test
    public void downloadsThenHandsTheFileToAnotherApp() throws Exception {
        ActivityController<PreviewDocumentActivity> c = open("员工手册.txt");
        PreviewDocumentActivity a = c.get();
        // The title is set from docName before any download finishes.
        assertEquals("员工手册.txt", a.tvTitle.getText().toString());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file name appears percent-encoded as UTF-8 after the document path, under the app's
        // fileprovider authority.
        assertEquals(Uri.parse("content://com.zenronix.copmstaff.fileprovider/document/%E5%91%98%E5%B7%A5%E6%89%8B%E5%86%8C.txt"), view.getData());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String content = server.data().getJSONArray("documents").getJSONObject(0).getString("content");
        // The cached bytes must equal the server's first document, read back as UTF-8.
        assertEquals(content, new String(Files.readAllBytes(cached("员工手册.txt").toPath()), StandardCharsets.UTF_8));

        c.pause().resume(); // back from the other app
        // Returning from the viewer must close the preview screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedDownloadSaysSoAndATapRetries() throws Exception {
        // The server holds no document of this name yet, so the download fails.
        PreviewDocumentActivity a = open("值班表.txt").get();
        // The test waits on the retry label becoming enabled, which marks the failure state.
        waitFor(() -> a.tvProgress.isEnabled());
        assertEquals("附件加载失败，点此重新加载", a.tvProgress.getText().toString());
        // A failed download must leave no file in the cache.
        assertTrue(!cached("值班表.txt").exists());

        JSONObject doc = new JSONObject();
        doc.put("doc_name", "值班表.txt");
        doc.put("content", "周一 张伟\n周二 李娜\n");
        // With the document now on the server, the retried download succeeds.
        server.data().getJSONArray("documents").add(doc);
        a.tvProgress.performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(cached("值班表.txt").exists());
    }

    @Test
    @Config(shadows = ShadowReadyQbSdk.class)
    public void cachedFileShowsAtOnceInTheX5View() throws Exception {
        File file = cached("员工手册.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "员工手册".getBytes(StandardCharsets.UTF_8));
        // Clearing the list means any download would fail, so a shown file can only have come from
        // the cache.
        server.data().getJSONArray("documents").clear(); // nothing to download: it must come from the cache

        ActivityController<PreviewDocumentActivity> c = open("员工手册.txt");
        // The X5 WebView wraps a platform WebView; getView returns that inner view, whose shadow
        // records the last URL loaded.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) c.get().superfileview.getChildAt(0)).getView();
        // The cached file must load at once by its file URI, with no other app started.
        assertEquals(Uri.fromFile(file).toString(), shadowOf(web).getLastLoadedUrl());
        assertEquals(null, shadowOf(c.get()).peekNextStartedActivity());

        c.get().ivBackIcon.performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Destroying the activity must empty the container that held the X5 view.
        assertEquals(0, c.get().superfileview.getChildCount());
    }
}
