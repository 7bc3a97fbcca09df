/*
 * Handles push notification clicks through the Umeng base activity. It shows a blank view, and
 * when the base calls onMessage, it passes the intent's "body" extra to NotificationUtils with the
 * application context and then closes itself.
 */
package com.zenronix.copmstaff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.NotificationUtils;
import com.umeng.message.UmengNotifyClickActivity;

public class MiPushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty View gives the window content without inflating any layout.
        setContentView(new View(this));
        LogUtils.d(LogTags.Umeng,"MiPushActivity:onCreate");
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        NotificationUtils.handleNotificationMsg(getApplicationContext(),body);
        finish();
    }

}
