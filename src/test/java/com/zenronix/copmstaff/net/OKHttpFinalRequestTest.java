/*
 * Checks how the request from NetManager.getRequest() reports an HTTP answer to an
 * IResponseListener, using routes set on StandInServer.shared() after setUp resets it. The
 * listener appends each callback to events in the order called and keeps the last success body, so
 * the tests compare sequences such as response then success. Requests run on HTTP threads that
 * post back to the main thread; awaitEvents and idleFor sleep in real time and then idle the main
 * looper so those posts run.
 */
package com.zenronix.copmstaff.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.net.framework.IResponseListener;
import com.zenronix.copmstaff.net.framework.NetManager;
import com.zenronix.copmstaff.net.framework.NetOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Call;
import stubs.server.Replies;
import stubs.server.StandInServer;

/** OKHttpFinalRequest's answer handling, through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OKHttpFinalRequestTest {
    private final StandInServer server = StandInServer.shared();
    /**
     * Callback names in call order; in every case here onResponse comes first.
     */
    private final List<String> events = new ArrayList<>();
    private JSONObject success;

    private final IResponseListener listener = new IResponseListener() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            // Only the last success body is kept; it stays null when onSuccess never runs, as the
            // 500 test checks.
            success = jsonObject;
            events.add("success");
        }

        @Override
        public void onResponse() {
            events.add("response");
        }

        @Override
        public void onError() {
            events.add("error");
        }
    };

    @Before
    public void setUp() {
        server.reset();
    }

    @Test
    public void multipartSuccessCarriesFieldsAndFiles() throws Exception {
        server.route("/test/upload", call -> {
            JSONObject data = new JSONObject();
            data.put("name", call.param("name"));
            // Echoes the file's part name and byte length, so a 123-byte p.jpg comes back as
            // p.jpg:123; 0 if no file arrived.
            data.put("pic", call.fileName("pic") + ":" + (call.file("pic") == null ? 0 : call.file("pic").length));
            return Replies.ok(data);
        });
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[123]);
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("name", "打卡");
        NetManager.getRequest().doPostMultiPartForm(App.url + "/test/upload", fields,
                Collections.singletonList(photo), new NetOption(0, "pic"), listener);

        awaitEvents(2);
        assertEquals("[response, success]", events.toString());
        assertEquals("打卡", success.getString("name"));
        assertEquals("p.jpg:123", success.getString("pic"));
    }

    @Test
    public void otherCodesReachOnSuccessExcept8888() {
        // Replies.fail puts the posted code into result_code, so the test chooses the code per
        // call.
        server.route("/test/code", call -> Replies.fail(call.param("code"), "失败"));

        // Code 3001 is not a success code, yet it still reaches onSuccess with the whole body.
        post("/test/code", "code", "3001");
        awaitEvents(2);
        assertEquals("[response, success]", events.toString());
        assertEquals("3001", success.getString("result_code"));

        events.clear();
        post("/test/code", "code", "8888");
        // Code 8888 gives onResponse alone; the extra 200 ms checks that no late onSuccess or
        // onError follows.
        awaitEvents(1);
        idleFor(200);
        assertEquals("[response]", events.toString());
    }

    @Test
    public void failureStatusWarnsAndReportsError() {
        server.route("/test/down", call -> new Call.Reply(500, "text/plain", "down"));

        post("/test/down", "a", "b");
        awaitEvents(2);
        idleFor(200);
        assertEquals("[response, error]", events.toString());
        assertNull(success);
        // A 500 also shows a toast, besides calling onError, and onSuccess never runs.
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
    }

    private void post(String path, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        NetManager.getRequest().doPost(App.url + path, params, null, listener);
    }

    private void awaitEvents(int count) {
        // Waits up to 10 s of real time in 10 ms steps and fails with the events seen so far.
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count) {
            if (System.currentTimeMillis() > end) {
                fail("only " + events + " after 10 s");
            }
            idleFor(10);
        }
    }

    /** Lets the HTTP threads work for a while, running what they post to the main thread. */
    private static void idleFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs only tasks already due on the main looper; it does not move the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
