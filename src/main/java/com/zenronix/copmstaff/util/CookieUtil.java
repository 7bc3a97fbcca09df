/*
 * Stores the login token and a fixed user_type value as cookies for the current App.url in the
 * SDK's CookieManager. Session cookies are cleared first.
 */
package com.zenronix.copmstaff.util;

import com.tencent.smtt.sdk.CookieManager;
import com.zenronix.copmstaff.App;

public class CookieUtil {


    /**
     * 设置cookie
     * @param token mTokenid
     */
    public static void setCookie(String token) {
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.removeSessionCookie();
        // Because App.url is read when this is called, the cookies go to the host chosen at that
        // moment.
        cm.setCookie(App.url, "token=" + token);
        cm.setCookie(App.url, "user_type=12");
    }

}
