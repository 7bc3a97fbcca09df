/*
 * Checks two helpers the web pages rely on. CookieUtil.setCookie puts the token and a user type
 * into the cookie store for App.url. HttpWapper.uploadFile sends a picture, which the
 * StandInServer records under "uploads". The upload test draws a large noisy PNG, uploads it from
 * a WebOutActivity, polls until the server has it, then checks the file name, the JPEG header and
 * the size.
 */
package com.zenronix.copmstaff.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.tencent.smtt.sdk.CookieManager;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.WebOutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Random;

import stubs.server.StandInServer;

/** The web pages' cookies and their picture upload (compressed, as multipart "file"). */
@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest {

    @Test
    public void cookiesCarryTheTokenForTheServer() {
        CookieUtil.setCookie("t9");
        String cookies = CookieManager.getInstance().getCookie(App.url);
        // The cookie string doubles as the failure message, so a miss shows what was actually set;
        // user_type=12 appears even though only the token is passed in.
        assertTrue(cookies, cookies.contains("token=t9") && cookies.contains("user_type=12"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureArrivesCompressed() throws Exception {
        StandInServer server = StandInServer.shared();
        server.reset();
        WebOutActivity page = Robolectric.buildActivity(WebOutActivity.class, new Intent().putExtra("url", App.url + "/a.html")).setup().get();
        // Random opaque pixels compress poorly as PNG, which gives a large file that a lossy
        // re-encode shrinks a lot; the fixed seed 1 keeps that file the same on every run.
        int[] pixels = new int[2000 * 1200];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        File photo = new File(page.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 2000, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long original = photo.length();

        HttpWapper.uploadFile(page, "/web-common/common/file/upload", Collections.<String, String>emptyMap(), photo.getPath());
        JSONArray uploads = null;
        // Polls for up to 500 rounds of 20 ms, about 10 s; getJSONArray returns null until the
        // first upload has been stored.
        for (int i = 0; i < 500 && uploads == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            uploads = server.data().getJSONArray("uploads");
        }
        byte[] sent = uploads.getJSONObject(0).getBytes("bytes");
        assertEquals("photo.png", uploads.getJSONObject(0).getString("name"));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG was re-encoded before it was
        // sent.
        assertTrue((sent[0] & 0xff) == 0xff && (sent[1] & 0xff) == 0xd8); // JPEG
        // The sent bytes must be under a quarter of the PNG's size; the message shows both sizes
        // when the check fails.
        assertTrue(sent.length + " of " + original, sent.length < original / 4);
    }
}
