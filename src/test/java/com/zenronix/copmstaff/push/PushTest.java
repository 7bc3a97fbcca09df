package com.zenronix.copmstaff.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.activity.MiPushActivity;
import com.zenronix.copmstaff.util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push: registration, a message becoming a notification, taps on it, the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static final String MSG = "{\"msg_id\":\"u1\",\"body\":{\"title\":\"工单提醒\",\"text\":\"你有一条新的工单\",\"ticker\":\"工单\"},"
            + "\"extra\":{\"service_id\":\"101\",\"message_id\":\"m7\",\"receiver\":\"zhangwei\",\"go_page_code\":\"O2O\",\"go_page_url\":\"\"}}";

    private Application app;

    @Before
    public void consentGiven() {
        app = RuntimeEnvironment.getApplication();
        App.getApp().thirdPartySdkInit(); // as the privacy dialog's consent does
        shadowOf(getMainLooper()).idle();
    }

    static Notification receive(Context context) throws Exception {
        PushAgent.getInstance(context).getMessageHandler().handleMessage(context, new UMessage(new JSONObject(MSG)));
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.get(shown.size() - 1);
    }

    @Test
    public void registrationStoresTokenAndMessageShowsNotification() throws Exception {
        assertNotNull(SPUtils.getStr("device_token", null)); // read by LoginSerivce
        Notification n = receive(app);
        assertEquals("工单提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你有一条新的工单", n.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the channel's sound is the raw resource under the number NotificationUtils names
        String sound = manager.getNotificationChannel(n.getChannelId()).getSound().toString();
        int id = Integer.parseInt(sound.substring(sound.lastIndexOf('/') + 1));
        assertEquals("umeng_push_notification_default_sound", app.getResources().getResourceEntryName(id));
        assertTrue(app.getResources().openRawResource(id).read() >= 0);
    }

    @Test
    public void tapWithoutHomeStartsAppWithPushArgs() throws Exception {
        receive(app).contentIntent.send();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenronix.copmstaff.activity.SplashActivity", started.getComponent().getClassName());
        Bundle args = started.getBundleExtra("push_args");
        assertEquals("LOAD_NOTIFICATION_PAGE", args.getString("event"));
        assertEquals("m7", new JSONObject(args.getString("pushMsg")).getJSONObject("extra").getString("message_id"));
    }

    @Test
    public void vendorClickStartsAppWithPushArgs() {
        Intent click = new Intent(app, MiPushActivity.class).putExtra("body", MSG);
        MiPushActivity activity = Robolectric.buildActivity(MiPushActivity.class, click).create().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MSG, started.getBundleExtra("push_args").getString("pushMsg"));
    }

    @Test
    public void badgeCountsMessagesAndTapClearsIt() throws Exception {
        // a launcher that shows badges (it listens for the badge broadcast)
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        receive(app);
        Notification n = receive(app);
        assertEquals(2, lastBadge());
        n.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, lastBadge());
        assertEquals(0, SPUtils.getIntConfig("badge_num", -1));
    }

    private int lastBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).hasExtra("badge_count")) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }
}
