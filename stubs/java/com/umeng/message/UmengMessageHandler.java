// Stand-in for Umeng Push's UmengMessageHandler (com.umeng.umsdk:push; see PushAgent).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Gets each message that arrives; the app overrides dealWithNotificationMessage to show it. */
public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
        dealWithNotificationMessage(context, msg);
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
