/*
 * Builds the app's push notifications and routes clicks on them. getMyNotification renders a push
 * message with the app's icons and sound, first creating the notification channel on API 26 and
 * later. createPendingIntent wraps the message text in a broadcast limited to this package.
 * handleNotificationMsg handles a clicked message: it clears the badge, then either sends a sticky
 * event to a running IndexActivity or launches the app with the event in its extras.
 */
package com.zenronix.copmstaff.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.zenronix.copmstaff.ActivityManager;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.IndexActivity;
import com.zenronix.copmstaff.broadcast.NotificationBroadcastReceiver;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.event.OperateEvent;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;

public class NotificationUtils {
    /**
     * Action set on the click broadcast; a receiver must filter on this same string to get the
     * message.
     */
    public static final String ACTION_NOTIFICATION = "ACTION_NOTIFICATION_YNGJ";

    private static final CharSequence CHANNEL_NAME = "管家通知";
    private static final String CHANNEL_ID = "notification_channel_id_1";
    private static final String CHANNEL_DESCRIPTION = "管家通知消息描述";


    public static Notification getMyNotification(Context mContext, UMessage msg) {
        Notification.Builder builder;
        // From API 26 a notification needs a channel, so the channel is created first. Repeating
        // the call with an existing id only updates the name and description, so sound, light or
        // vibration changes need a new CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android O 8.0及以上
            NotificationUtils.createNotificationChannel(mContext);
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {//Android 8.0以下
            builder = new Notification.Builder(mContext);
        }

        Uri uri = Uri.parse("android.resource://com.zenronix.copmstaff/" + R.raw.umeng_push_notification_default_sound);

        Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.umeng_push_notification_default_large_icon);
        int smallIcon = R.drawable.umeng_push_notification_default_small_icon;

        builder
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setLargeIcon(largeIcon)
                .setSmallIcon(smallIcon)
                .setTicker(msg.ticker)
                .setAutoCancel(true) // 设置这个标志当用户单击面板就可以让通知将自动取消
                .setSound(uri);

        return builder.build();
    }


    public static PendingIntent createPendingIntent(Context mContext, String msg) {
        Intent intent = new Intent();
        intent.setAction(ACTION_NOTIFICATION);
        intent.setPackage(mContext.getPackageName());//只发给本应用的接收器
        intent.putExtra(NotificationBroadcastReceiver.NOTIFICATION_EXTRA, msg);

        // The current time as request code keeps PendingIntents for different messages distinct,
        // because differing extras alone do not. FLAG_CANCEL_CURRENT replaces any existing one
        // with the same code.
        int requestCode = (int) System.currentTimeMillis();

        return PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    private static void createNotificationChannel(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android O 8.0及以上
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESCRIPTION);
            // 设置通知出现时的闪光灯(如果 android 设备支持的话)
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            channel.enableVibration(true);
            // The pattern is off 100 ms, on 300 ms, off 100 ms, on 300 ms, played once.
            channel.setVibrationPattern(new long[]{100, 300, 100, 300});

            Uri uri = Uri.parse("android.resource://com.zenronix.copmstaff/" + R.raw.umeng_push_notification_default_sound);

            channel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);

            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager manager = mContext.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }


    /**
     * 处理点击通知消息
     *
     * @param context
     * @param pushMsg
     */
    public static void handleNotificationMsg(Context context, String pushMsg) {

        LogUtils.d(LogTags.Umeng, "点击通知栏:消息内容:" + pushMsg);

        //清空桌面通知消息数量
        BadgeUtils.setBadgeCount(context, 0);
        // Resets the stored count together with the launcher badge so the two stay equal.
        SPUtils.setIntConfig("badge_num", 0);

        // A sticky post keeps the last event for subscribers that register after it is sent, so
        // the index screen still gets it if it subscribes late.
        if (ActivityManager.getActivityManager().hasActivity(IndexActivity.class.getName())) { //判断IndexActivity是否已经存在
            LogUtils.d(LogTags.Umeng, "HomeActivity2存在");
            EventBus.getDefault().postSticky(new OperateEvent(OperateEvent.Event.LOAD_NOTIFICATION_PAGE).setPushMsg(pushMsg));

            LogUtils.d(LogTags.Umeng, "EventBus发送通知");
        } else {
            LogUtils.d(LogTags.Umeng, "HomeActivity2不存在");

            // Launch intent for the app's own package. It is null when the package has no launcher
            // activity; then a toast is shown and nothing opens.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.zenronix.copmstaff");
            if (intent == null) {
                Toast.makeText(context, "未安装【优你管家】应用", Toast.LENGTH_SHORT).show();
                return;
            }
            //如找到，则激活【优你管家】应用
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            //保存事件
            bundle.putString("event", OperateEvent.Event.LOAD_NOTIFICATION_PAGE.name());
            bundle.putString("pushMsg", pushMsg);
            intent.putExtra("push_args", bundle);
            context.startActivity(intent);
        }
    }


}
