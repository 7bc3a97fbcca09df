/*
 * Reports a pushed message as read. It pulls the token and the staff profile from the local cache
 * and builds a JSON body naming the service, the message and the receiver. The body also carries
 * the logged-in user's id, name and phone. The body is posted asynchronously to the app's host URL
 * joined with a fixed path. Every outcome (success, raw response and failure) is only logged, so
 * callers get no result back.
 */
package com.zenronix.copmstaff.net;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.Contants;
import com.zenronix.copmstaff.util.LogUtils;
import com.youth.xframe.widget.XToast;

import okhttp3.Headers;
import okhttp3.Response;

public class BusinessRequestUtil {

    public static void updateReadStatus(Context context, long staffServiceId, String staffMsgId, String staffCode) {
        ACache acache = ACache.get(context);
        String tokenObj = CacheHelper.getTokenObj(acache);
        JSONObject staffInfo = JSONObject.parseObject(CacheHelper.getStaffInfo(acache));
        // A null profile stops the call with a toast before any request is built, so the server is
        // never told which user read the message.
        if (null == staffInfo) {
            XToast.normal("未获取到员工信息:updateReadStatus");
            return;
        }
        // These three fields fill the login_user_* entries. Missing keys come back as null and are
        // sent as-is.
        String mob_no = staffInfo.getString("mob_no");
        String staff_name = staffInfo.getString("staff_name");
        String system_user_id = staffInfo.getString("system_user_id");

        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("service_id", staffServiceId);
        jsonObject.put("message_id", staffMsgId);
        jsonObject.put("receiver_type", "1");//接受者类型
        jsonObject.put("receiver", staffCode);//接受者帐号
        jsonObject.put("login_user_id", system_user_id);
        jsonObject.put("login_user_name", staff_name);
        jsonObject.put("login_user_phone_num", mob_no);
        jsonObject.put("token", tokenObj);
        params.applicationJson(jsonObject);

        String hostUrl = App.getApp().hostUrl;

        // The request runs asynchronously, so this method returns before the server answers.
        // Nothing retries or informs the caller if the update fails.
        HttpRequest.post(hostUrl + Contants.UPDATA_PUSH_READ_STATUS, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                String jsonString = jsonObject.toJSONString();
                LogUtils.d(LogTags.Umeng, "更新消息已读:onSuccess:" + jsonString);
            }

            @Override
            public void onResponse(Response response, String responseString, Headers headers) {
                LogUtils.d(LogTags.Umeng, "更新消息已读:onResponse:" + responseString);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.e(LogTags.Umeng, "更新消息已读:onFailure:" + errorCode + ":" + msg);
            }
        });
    }
}
