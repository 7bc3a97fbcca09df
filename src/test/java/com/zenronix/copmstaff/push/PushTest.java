/*
 * Covers push from end to end: consentGiven resets StandInServer, clears sticky EventBus events,
 * marks the app as past its first launch and runs App.getApp().thirdPartySdkInit(), after which
 * PushAgent's message handler turns a message into a system notification. Tests then send the
 * notification's contentIntent and follow the started intents, through SplashActivity and
 * LoginActivity when no screen is open, to MainActivity with the page url, and check in the server
 * data that the message was recorded as read. signIn fills the login form and builds IndexActivity
 * from the intent login starts, keeping each controller in homes for closeHome to destroy. await
 * advances the main looper and sleeps until a value is non-null, for at most 10 s.
 */
package com.zenronix.copmstaff.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.MainActivity;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.IndexActivity;
import com.zenronix.copmstaff.activity.LoginActivity;
import com.zenronix.copmstaff.activity.MiPushActivity;
import com.zenronix.copmstaff.activity.SplashActivity;
import com.zenronix.copmstaff.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubs.server.StandInServer;

/** Push: registration, a message becoming a notification, taps on it and where they lead, the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The page in go_page_url; messages add ;tab=2 after it, and the opened url must start with
     * App.url + PAGE + &tokenObj=, so the part after the semicolon does not stay right after PAGE.
     */
    private static final String PAGE = "/web-cust/mobile/staff/order/detail.html?id=9";

    private Application app;
    private final StandInServer server = StandInServer.shared();
    /**
     * Every home started by signIn, destroyed in closeHome after each test.
     */
    private final List<ActivityController<IndexActivity>> homes = new ArrayList<>();

    @Before
    public void consentGiven() {
        server.reset();
        EventBus.getDefault().removeAllStickyEvents(); // earlier tests' events that no home took
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("isFirst", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        App.getApp().thirdPartySdkInit(); // as the privacy dialog's consent does
        // Runs what the init posted to the main thread, so the registration's device_token can
        // already be read in the tests.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void closeHome() {
        for (ActivityController<IndexActivity> home : homes) {
            home.destroy();
        }
    }

    static String message(String serviceId) {
        // Only service_id varies: 101 is the signed-in staff's centre and 999 is not; message_id
        // m7 is what the read record must carry.
        return "{\"msg_id\":\"u1\",\"body\":{\"title\":\"工单提醒\",\"text\":\"你有一条新的工单\",\"ticker\":\"工单\"},\"extra\":{\"service_id\":\""
                + serviceId + "\",\"message_id\":\"m7\",\"receiver\":\"zhangwei\",\"go_page_code\":\"O2O\",\"go_page_url\":\"" + PAGE + ";tab=2\"}}";
    }

    Notification receive(String message) throws Exception {
        // Hands the message straight to the handler, then takes the newest of all shown
        // notifications; with none shown, get(-1) throws.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, new UMessage(new org.json.JSONObject(message)));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.get(shown.size() - 1);
    }

    @Test
    public void registrationStoresTokenAndMessageShowsNotification() throws Exception {
        assertNotNull(SPUtils.getStr("device_token", null)); // read by LoginSerivce
        Notification n = receive(message("101"));
        assertEquals("工单提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你有一条新的工单", n.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the tap goes to this app alone
        assertEquals(app.getPackageName(), shadowOf(n.contentIntent).getSavedIntent().getPackage());
        // the channel's sound is the app's notification sound
        String sound = manager.getNotificationChannel(n.getChannelId()).getSound().toString();
        // The text after the last slash of the sound URI is parsed as a resource id, which is then
        // looked up by name.
        int id = Integer.parseInt(sound.substring(sound.lastIndexOf('/') + 1));
        assertEquals("umeng_push_notification_default_sound", app.getResources().getResourceEntryName(id));
        // Reading one byte shows the raw file opens and is not empty, since read returns -1 at end
        // of stream.
        assertTrue(app.getResources().openRawResource(id).read() >= 0);
    }

    @Test
    public void tapWithHomeOpenRoutesToThePageAndMarksItRead() throws Exception {
        IndexActivity home = signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // With a home open, the tap leads from the home straight to MainActivity.
        receive(message("101")).contentIntent.send();
        Intent page = await(() -> shadowOf(home).getNextStartedActivity());
        assertOpensPageAndMarksRead(page);
    }

    @Test
    public void tapWithAppClosedStartsAppAndRoutesAfterSignIn() throws Exception {
        receive(message("101")).contentIntent.send();
        // With no screen open, the tap starts SplashActivity from the application, carrying
        // push_args with the event name.
        Intent start = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("LOAD_NOTIFICATION_PAGE", start.getBundleExtra("push_args").getString("event"));

        // Splash goes to login, and the home that login opens must then route to the page.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        Intent login = await(() -> shadowOf(splash).getNextStartedActivity());
        IndexActivity home = signIn(Robolectric.buildActivity(LoginActivity.class, login).setup().get());
        assertOpensPageAndMarksRead(await(() -> shadowOf(home).getNextStartedActivity()));
        // the sign-in sent this device's token and mapped the staff for push
        JSONObject staff = server.data().getJSONArray("staff").getJSONObject(0);
        assertEquals(SPUtils.getStr("device_token", null), staff.getString("device_id"));
        assertEquals("alias_staff_20001", PushAgent.getInstance(app).getAlias("alias_type_user"));
    }

    @Test
    public void messageOfAnotherCentreIsNotOpened() throws Exception {
        IndexActivity home = signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        receive(message("999")).contentIntent.send();
        // await needs a non-null value, so a count other than 1 is turned into null to keep
        // waiting.
        await(() -> centreRefusals() == 1 ? true : null);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // No page started and no read record written for the other centre's message.
        assertEquals(null, server.data().getJSONArray("staff").getJSONObject(0).get("read_messages"));

        // the home made anew (the screen turned) does not take the same message again
        homes.get(0).recreate();
        // Three seconds let the recreated home act on any retained event before the refusals are
        // counted again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, centreRefusals());
    }

    @Test
    public void vendorClickStartsAppWithPushArgs() {
        Intent click = new Intent(app, MiPushActivity.class).putExtra("body", message("101"));
        // create only: MiPushActivity finishes in onCreate after starting the app with the raw
        // body under push_args, key pushMsg.
        MiPushActivity activity = Robolectric.buildActivity(MiPushActivity.class, click).create().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(message("101"), started.getBundleExtra("push_args").getString("pushMsg"));
    }

    @Test
    public void badgeCountsMessagesAndTapClearsIt() throws Exception {
        // a launcher that shows badges (it listens for the badge broadcast)
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        receive(message("101"));
        Notification n = receive(message("101"));
        // Two messages give a badge of 2; the tap sets it back to 0, both in the broadcast and in
        // badge_num.
        assertEquals(2, lastBadge());
        n.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, lastBadge());
        // The default -1 tells an unset value apart from a stored 0.
        assertEquals(0, SPUtils.getIntConfig("badge_num", -1));
    }

    /** Signs in as zhangwei on the login screen; the home screen it opens, started. */
    private IndexActivity signIn(LoginActivity login) {
        ((EditText) login.findViewById(R.id.accountInput)).setText("zhangwei");
        ((EditText) login.findViewById(R.id.passwordInput)).setText("123456");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.loginBtn).performClick();
        // Login starts home only after its sign-in call answers, so the intent is awaited.
        Intent home = await(() -> shadowOf(login).getNextStartedActivity());
        homes.add(Robolectric.buildActivity(IndexActivity.class, home).setup());
        return homes.get(homes.size() - 1).get();
    }

    private void assertOpensPageAndMarksRead(Intent page) {
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        // The url is the failure message, so a mismatch shows what was opened.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(App.url + PAGE + "&tokenObj="));
        // The read record may arrive later than the page intent, so it is awaited as well.
        JSONArray read = await(() -> server.data().getJSONArray("staff").getJSONObject(0).getJSONArray("read_messages"));
        assertEquals("m7", read.getJSONObject(0).getString("message_id"));
        assertEquals("101", read.getJSONObject(0).getString("service_id"));
    }

    /** How many dialogs have said that the message is of another centre. */
    private static long centreRefusals() {
        // Counts every dialog shown so far whose message view holds the other-centre text; dialogs
        // without a message view are skipped.
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(android.R.id.message))
                .filter(says -> says != null && "你的所属服务中心没有该消息！".equals(says.getText().toString())).count();
    }

    private int lastBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans from the newest broadcast back, so the latest badge_count wins; -1 when none was
        // sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).hasExtra("badge_count")) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    /** Lets the main looper and the HTTP calls run (time passes) until the value is there. */
    private static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10000;
        // Checks before the first sleep, so a value already there returns at once; each miss
        // sleeps 10 ms and then runs 100 ms of looper time.
        for (T v = value.get(); ; v = value.get()) {
            if (v != null) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                fail("not there after 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
