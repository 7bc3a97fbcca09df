// Stand-in for Umeng Push's PushAgent (com.umeng.umsdk:push): the served SDK can't run here (README, stubs list).
// It plays the push service for this device: register hands a device token to the callback, the alias
// per alias type and the tags are kept, and the registered message handler gets the messages handed to it.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Map<String, String> aliases = new LinkedHashMap<>();
    private final TagManager tagManager = new TagManager();
    private UmengMessageHandler messageHandler;
    private String deviceToken;
    private int notificationPlaySound;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** The device token is made at the first registration and kept; the callback gets it on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "") + "standin";
        }
        final String token = deviceToken;
        onMain(() -> callback.onSuccess(token));
    }

    /** The handler that messages arriving for this device are handed to (handleMessage). */
    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** One alias per alias type: a new one replaces the old. */
    public void setAlias(final String alias, String aliasType, final UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliases.put(aliasType, alias);
        }
        onMain(() -> callBack.onMessage(true, "alias:" + alias));
    }

    /** Removes the alias of that type if it is the one given. */
    public void deleteAlias(final String alias, String aliasType, final UTrack.ICallBack callBack) {
        final boolean removed;
        synchronized (aliases) {
            removed = alias != null && alias.equals(aliases.get(aliasType));
            if (removed) {
                aliases.remove(aliasType);
            }
        }
        onMain(() -> callBack.onMessage(removed, "alias:" + alias));
    }

    /** The alias this device is known by for the type, or null (lets a run see what the service holds). */
    public String getAlias(String aliasType) {
        synchronized (aliases) {
            return aliases.get(aliasType);
        }
    }

    /** 1: notifications play a sound, 2: they don't. */
    public void setNotificationPlaySound(int notificationPlaySound) {
        this.notificationPlaySound = notificationPlaySound;
    }

    public int getNotificationPlaySound() {
        return notificationPlaySound;
    }

    /** The SDK answers on its own threads; the stand-in answers on the main thread, after the call returns. */
    public static void onMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
