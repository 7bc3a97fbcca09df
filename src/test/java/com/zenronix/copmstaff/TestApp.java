package com.zenronix.copmstaff;

import com.zenronix.copmstaff.util.SPUtils;

import stubs.server.StandInServer;

/**
 * The app under Robolectric: points the server address (SP domain_test, as CenterDialog stores it)
 * at the in-process stand-in server before App starts and reads it.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SPUtils.init(this);
        SPUtils.setStr("domain_test", StandInServer.shared().baseUrl());
        super.onCreate();
    }
}
