package com.zenronix.copmstaff.third;

import android.app.Activity;
import android.content.Intent;

import com.zenronix.copmstaff.activity.WebHrSystemActivity;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.util.LogUtils;

/**
 * 人事(HR)系统的页面：带着员工的 authTokenH5 在 WebHrSystemActivity 中打开
 */
public class HrSysUtil {

    /**
     * 打开人事系统页面
     *
     * @param url       页面地址
     * @param authToken 人事系统的 authTokenH5
     */
    public static void goPage(String url, String authToken, Activity activity) {
        LogUtils.d(LogTags.HR_TAG, "goPage:" + url);
        Intent intent = new Intent(activity, WebHrSystemActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("authTokenH5", authToken);
        activity.startActivity(intent);
    }

    /**
     * 打开员工的打卡记录页面
     *
     * @param empNo     员工工号(system_user_code)
     * @param authToken 人事系统的 authTokenH5
     * @param url       打卡记录页面地址
     */
    public static void goClockRecordPage(String empNo, String authToken, String url, Activity activity) {
        String recordUrl = url + (url.contains("?") ? "&" : "?") + "workCode=" + empNo;
        goPage(recordUrl, authToken, activity);
    }
}
