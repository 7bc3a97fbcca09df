/*
 * Holds one OKHttpFinalRequest created when the class loads, and every getRequest call returns
 * that same shared instance.
 */
package com.zenronix.copmstaff.net.framework;

import com.zenronix.copmstaff.net.OKHttpFinalRequest;

/**
 * 提供网络请求实现(OkHttpFinal)
 */
public class NetManager {
    private static final INetRequest REQUEST = new OKHttpFinalRequest();

    public static INetRequest getRequest() {
        return REQUEST;
    }
}
