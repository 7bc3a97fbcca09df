// Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common; the served SDK can't run here, README):
// the account sign-in and sign-out are logged.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    public static void onProfileSignIn(String userId) {
        Log.d("MobclickAgent", "onProfileSignIn: " + userId);
    }

    public static void onProfileSignOff() {
        Log.d("MobclickAgent", "onProfileSignOff");
    }
}
