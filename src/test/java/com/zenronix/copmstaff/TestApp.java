package com.zenronix.copmstaff;

import com.zenronix.copmstaff.util.SPUtils;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import okhttp3.Dispatcher;
import stubs.server.StandInServer;

/**
 * The app under Robolectric: points the server address (SP domain_test, as CenterDialog stores it)
 * at the in-process stand-in server before App starts and reads it. After each test it lets that
 * test's HTTP calls finish, so no late reply lands on the main looper of the next test.
 */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        SPUtils.init(this);
        SPUtils.setStr("domain_test", StandInServer.shared().baseUrl());
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Dispatcher calls = OkHttpFinal.getInstance().getOkHttpClientBuilder().build().dispatcher();
        for (long end = System.currentTimeMillis() + 10000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
