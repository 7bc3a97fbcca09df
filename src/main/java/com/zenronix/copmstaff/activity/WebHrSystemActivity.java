/*
 * Opens HR, OA and agreement pages by overriding WebOutActivity's address building. Relative
 * addresses get App.url in front, and unless noAuth is set the authTokenH5 extra is appended.
 */
package com.zenronix.copmstaff.activity;

import android.content.Intent;

import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.WebOutActivity;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.util.LogUtils;

/**
 * 人事(HR)、OA系统和协议页面
 * extras: url, authTokenH5(登录凭证), systemUserCode, oa("1":OA页面), noAuth(true:协议页面，不带登录凭证)
 */
public class WebHrSystemActivity extends WebOutActivity {

    @Override
    protected String getPageUrl() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // 相对地址放在服务器地址(App.url)之后
        if (!url.toLowerCase().startsWith("http")) {
            url = App.url + url;
        }
        // systemUserCode and oa are only logged; they do not change the address.
        LogUtils.d(LogTags.HR_TAG, "systemUserCode=" + intent.getStringExtra("systemUserCode") + " oa=" + intent.getStringExtra("oa"));
        if (intent.getBooleanExtra("noAuth", false)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "authTokenH5=" + intent.getStringExtra("authTokenH5");
    }
}
