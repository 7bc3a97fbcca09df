/*
 * Prepares the process at launch. It restores the server address, then initialises preferences,
 * XFrame, networking, shake detection and image compression, and starts the third-party SDKs only
 * when the saved isFirst flag shows the privacy policy was accepted. thirdPartySdkInit wires the
 * door and elevator SDK, storing its init result in preferences. It also sets up the Umeng push
 * agent, whose handler builds each notification and bumps a stored badge count, and whose
 * registration saves the device token to Info and preferences. The App instance, url and hostUrl
 * are static and shared with the rest of the app.
 */
package com.zenronix.copmstaff;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lope.smartlife.sdk.LopeAPI;
import com.zenronix.copmstaff.activity.clock.ShotApplication;
import com.zenronix.copmstaff.ble.BaseILopeStateListener;
import com.zenronix.copmstaff.business.ShakeBusUtils;
import com.zenronix.copmstaff.config.ConfigCons;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.zenronix.copmstaff.broadcast.NotificationBroadcastReceiver;
import com.zenronix.copmstaff.config.Info;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.net.framework.NetManager;
import com.zenronix.copmstaff.util.BadgeUtils;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.NotificationUtils;
import com.zenronix.copmstaff.util.SPUtils;
import com.youth.xframe.XFrame;
import com.zxy.tiny.Tiny;

/**
 * Application: 服务器地址、网络框架、XFrame 在启动时初始化; 第三方 SDK 在用户同意隐私政策后初始化.
 */
public class App extends ShotApplication {
    /**
     * 服务器地址的默认值(只在这里). 启动时若 SP "domain_test" 有值(CenterDialog 切换环境时写入)则用它.
     */
    static final String DEFAULT_URL = "http://copm.example";

    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    private static App app;

    /** 服务器地址, H5 页面和接口共用 */
    public static String url = DEFAULT_URL;
    /**
     * Reset to url in onCreate, so both hold the same address after launch unless other code
     * changes one of them.
     */
    public static String hostUrl = DEFAULT_URL;

    /** 是否第一次打开(尚未同意隐私政策) */
    public static boolean isFirst = true;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getApp already works for anything called later in onCreate.
        app = this;
        // Preferences must be ready before the saved address is read on the next line.
        SPUtils.init(this);
        String domain = SPUtils.getStr("domain_test", "");
        // A missing or empty domain_test falls back to DEFAULT_URL. After an environment switch
        // writes another address, the next launch uses that address for both url and hostUrl.
        url = TextUtils.isEmpty(domain) ? DEFAULT_URL : domain;
        hostUrl = url;
        XFrame.init(this);
        NetManager.getRequest().init(this);
        // 摇一摇: 首页在前台且有开门/乘梯权限时由 updateResume 开始监听
        ShakeBusUtils.registerShake(this);
        Tiny.getInstance().init(this);

        // 同意隐私政策前不初始化第三方SDK(同意时由 SplashActivity 调用)
        isFirst = getSharedPreferences("isFirst", MODE_PRIVATE).getBoolean("isFirst", true);
        if (!isFirst) {
            thirdPartySdkInit();
        }
    }

    /**
     * 第三方SDK初始化, 须在用户同意隐私政策之后
     */
    public void thirdPartySdkInit() {
        LogUtils.d("App", "thirdPartySdkInit");
        // 梯控/蓝牙开门 SDK, 初始化结果(1 成功, 2 失败)供蓝牙开门页判断
        LopeAPI.get().setListener(new BaseILopeStateListener() {
            @Override
            public void onInitSuccess() {
                SPUtils.setIntConfig(ConfigCons.SPKey.IKEY_SDK_INIT_STATUS, 1);
            }

            @Override
            public void onInitFail() {
                SPUtils.setIntConfig(ConfigCons.SPKey.IKEY_SDK_INIT_STATUS, 2);
            }
        });
        // The listener is set before init, so it is in place when init reports success or failure.
        LopeAPI.get().init(this);
        // 友盟推送: 通知栏样式由 NotificationUtils 生成, 点击经 NotificationBroadcastReceiver 处理
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                Notification notification = NotificationUtils.getMyNotification(context, msg);
                // Replaces the tap action with a PendingIntent built from the message's raw text.
                notification.contentIntent = NotificationUtils.createPendingIntent(context, msg.getRaw().toString());
                //桌面通知消息数量
                int badgeNum = SPUtils.getIntConfig("badge_num", 0) + 1;
                SPUtils.setIntConfig("badge_num", badgeNum);
                BadgeUtils.setBadgeCount(context, badgeNum);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The current time in milliseconds, cut to int, serves as the id, so each push
                // gets its own id and does not replace the previous one unless two arrive in the
                // same millisecond.
                manager.notify((int) System.currentTimeMillis(), notification);
            }
        });
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.d(LogTags.Umeng, "注册成功:deviceToken=" + deviceToken);
                //登录时上传(LoginSerivce)
                Info.deviceToken = deviceToken;
                SPUtils.setStr("device_token", deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e(LogTags.Umeng, "注册失败:" + code + "," + message);
            }
        });
        // Registered here, so ACTION_NOTIFICATION broadcasts are only received after
        // thirdPartySdkInit has run in this process.
        registerReceiver(NotificationBroadcastReceiver.getInstance(), new IntentFilter(NotificationUtils.ACTION_NOTIFICATION));
    }
}
