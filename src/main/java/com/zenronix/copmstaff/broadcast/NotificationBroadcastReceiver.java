/*
 * Handles app-local notification broadcasts in three steps. onReceive acts only in the process
 * whose name equals the package name. It checks that the string extra parses as a push message.
 * For the notification action it passes the raw string to NotificationUtils.handleNotificationMsg.
 * getInstance hands out one lazily created receiver kept in a static field.
 */
package com.zenronix.copmstaff.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.NotificationUtils;
import com.zenronix.copmstaff.util.ProcessUtils;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 接收消息通知广播接收器
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra key under which senders put the message JSON string; onReceive reads it with
     * getStringExtra.
     */
    public static String NOTIFICATION_EXTRA = "NOTIFICATION_EXTRA";

    static NotificationBroadcastReceiver receiver;

    public static NotificationBroadcastReceiver getInstance(){
        if(receiver == null){
            receiver = new NotificationBroadcastReceiver();
        }
        return receiver;
    }

    /**
     * ACTION_NOTIFICATION_YNGJ-烟感告警
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int pid = android.os.Process.myPid();
        String processName = ProcessUtils.getProcessName(context, pid);
        String packageName = context.getPackageName();
        LogUtils.d(LogTags.Umeng, "pid=" + pid + ",packageName=" + packageName + ",processName=" + processName);
        // Compares against the package name literal, so the message is handled in that one process
        // only and ignored in any other process of the app.
        if (!"com.zenronix.copmstaff".equals(processName)) {
            LogUtils.d(LogTags.Umeng, "非appUI进程:processName=" + processName);
            return;
        }
        String action = intent.getAction();
        String message = intent.getStringExtra(NOTIFICATION_EXTRA);
        try {
            // 解析消息内容，格式不正确时抛出JSONException
            new UMessage(new JSONObject(message));
            if (NotificationUtils.ACTION_NOTIFICATION.equals(action)) {//烟感告警
                NotificationUtils.handleNotificationMsg(context,message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
