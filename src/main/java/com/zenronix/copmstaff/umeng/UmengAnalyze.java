/*
 * Reports a user's sign-in and sign-off to Umeng analytics through MobclickAgent, using a lazily
 * created shared instance whose methods only forward each call.
 */
package com.zenronix.copmstaff.umeng;

import com.umeng.analytics.MobclickAgent;

/**
 * @describe 用户登录统计
 */
public class UmengAnalyze {

    static UmengAnalyze umengAnalyze;

    public static UmengAnalyze getInstance() {
        if (umengAnalyze == null) {
            umengAnalyze = new UmengAnalyze();
        }
        return umengAnalyze;
    }

    public void analyzeUserLogin(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    public void analyzeUserLogout() {
        MobclickAgent.onProfileSignOff();
    }
}
