/*
 * Performs staff login and logout against the host server and routes the user onward. login posts
 * the account, password, device token and a JSON remark of device details. On result_code "1000"
 * it stores tokens and user data, registers push and analytics data, posts a sticky APK-update
 * event and opens IndexActivity; otherwise it shows a message. The onlineState argument picks the
 * behaviour: 1 reports each response to the listener and to HttpTool, and 2 reroutes to the login
 * screen on a rejected login or to the home screen on a network failure. logout clears local
 * credentials, then posts a logout request whose callbacks only log.
 */
package com.zenronix.copmstaff.HttpInteface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.activity.IndexActivity;
import com.zenronix.copmstaff.activity.LoginActivity;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.entity.Service;
import com.zenronix.copmstaff.entity.UserInfo;
import com.zenronix.copmstaff.event.OperateEvent;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.umeng.UmengAnalyze;
import com.zenronix.copmstaff.umeng.UmengECP;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.Contants;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.util.SystemUtils;
import com.youth.xframe.widget.XToast;

import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LoginSerivce {
    /**
     * Passed to RequestParams in login so the request is associated with this cycle context;
     * logout does not use it.
     */
    HttpCycleContext cycleContext;
    /**
     * Launches the next screen and is then finished; its incoming intent also supplies the
     * push_args bundle that gets forwarded.
     */
    Activity mActivity;
    //保存token
    private final ACache aCache;
    /**
     * Optional and may stay null; login notifies it only when onlineState is 1.
     */
    private OnHttpResponseListener httpOnResponseLisTener;

    public LoginSerivce(HttpCycleContext cycleContext, Activity mActivity) {
        this.cycleContext = cycleContext;
        this.mActivity = mActivity;
        aCache = ACache.get(App.getApp().getApplicationContext());
    }

    /**
     * 退出登录接口
     */
    public void logout(){
        // Local state is cleared before the request is sent, so the device is signed out locally
        // even if the server call fails.
        UmengECP.getInstance(mActivity).cleanUserMap();
        UmengAnalyze.getInstance().analyzeUserLogout();/**埋点：用户登出**/
        CacheHelper.savePassword(aCache, "");/**清除账号记住密码**/
        // The tokens are read from the cache and sent so the server can end that session; this
        // method does not remove them from the cache.
        String token = CacheHelper.getTokenObj(aCache);
        String authToken = CacheHelper.getAuthTokenH5ForHr(aCache);
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", token);
        params.addFormDataPart("AuthTokenH5", authToken);
        params.addFormDataPart("login_status", "0");
        String url = App.getApp().hostUrl+"/web-common/mobileLogout/user";
        // Unlike login, these params have no cycle context and there is no custom timeout.
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                String msg = jsonObject.toJSONString();
                LogUtils.d(LogTags.LOGIN_TAG, "退出登录接口:onSuccess:"+msg);
            }

            @Override
            public void onResponse(Response response, String responseString, Headers headers) {
                LogUtils.d(LogTags.LOGIN_TAG, "退出登录接口:onResponse:"+responseString);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.d(LogTags.LOGIN_TAG, "退出登录接口:onFailure:"+errorCode+msg);
            }
        });
    }

    /**
     * 登录接口
     */
    public void login(int onlineState, final String account, final String pwd){
        RequestParams params = new RequestParams(cycleContext);
        params.addFormDataPart("system_user_code", account);
        params.addFormDataPart("password", pwd);
        params.addFormDataPart("deviceType", Contants.deviceType);
        // When no device token has been stored, the fallback string "null" is what gets sent as
        // device_id.
        String deviceToken = SPUtils.getStr("device_token", "null");
        params.addFormDataPart("device_id", deviceToken);
        params.addFormDataPart("versions_name", "3.7.6");
        params.addFormDataPart("versions_num", 45);
        // The remark is built by hand as a JSON string, then parsed and serialised again before
        // being added as a form field.
        String remarkJson = "{\"package_name\":\"com.tydic.copmstaff\"" +
                ",\"os_version\":\""+SystemUtils.getSystemVersion()+"\"" +
                ",\"app_version\":\"3.7.6\"" +
                ",\"mobile_version\":\""+SystemUtils.getDeviceBrand()+"->"+SystemUtils.getSystemModel()+"\"}";
        JSONObject remark = JSONObject.parseObject(remarkJson);
        params.addFormDataPart("remark", remark.toJSONString());
        params.applicationJson();
        String url = App.getApp().hostUrl+"/web-common/common/staff/login";
        // Posted with a 15000L timeout argument; onSuccess, onResponse and onFailure each branch
        // on onlineState.
        HttpRequest.post(url, params, 15000L, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                String result_code = jsonObject.getString("result_code");
                LogUtils.d(LogTags.LOGIN_TAG, "登录接口:onSuccess:"+result_code);
                String result_msg = jsonObject.getString("result_msg");
                // "1000" is the only success code; any other code, or a missing one, takes the
                // error branch.
                if("1000".equals(result_code)){
                    String validation = jsonObject.getString("validation");
                    SPUtils.setStr("validation", validation);
                    //保存AuthToken，用于人事接口请求Header
                    String authToken = jsonObject.getString("AuthTokenH5");
                    CacheHelper.saveAuthTokenH5ForHr(aCache, authToken);

                    // The user object is read twice: as raw JSON for its id, and as a UserInfo
                    // object for the push mapping.
                    JSONObject user = jsonObject.getJSONObject("user");
                    String system_user_id = user.getString("system_user_id");
                    SPUtils.setStr("system_user_id", system_user_id);
                    UserInfo userInfo = jsonObject.getObject("user", UserInfo.class);

                    // services arrives as a JSON array and is mapped to Service objects, which go
                    // with the UserInfo into the push user mapping.
                    List<Service> service = JSON.parseArray(jsonObject.getString("services"), Service.class);
                    UmengECP.getInstance(mActivity).setUmengUserMap(userInfo, service);/**推送用户数据映射**/
                    UmengAnalyze.getInstance().analyzeUserLogin(account);/**埋点：用户登录**/
                    if(jsonObject.containsKey("push_sound")){
                        LogUtils.d("pushSound:"+jsonObject.getString("push_sound"));
                        UmengECP.getInstance(mActivity).setSoundEnable(jsonObject.getIntValue("push_sound"));/**设置是否开启通知声音*/
                    }
                    /**apk更新检测**/
                    EventBus.getDefault().postSticky(new OperateEvent(OperateEvent.Event.UPDATE_APK).setUpdateApkJson(jsonObject));
                    // Caching happens before goHome, because goHome finishes this activity.
                    cacheStaffInfo(jsonObject);
                    CacheHelper.saveTotalCache(aCache, jsonObject); /*缓存各种缓存数据*/
                    goHome(1);
                }else{
                    // An empty or missing result_msg falls back to a fixed wrong-credentials
                    // message.
                    XToast.normal(TextUtils.isEmpty(result_msg) ? "账号或密码错误，请重新输入" : result_msg);
                    // With onlineState 2 a rejected login sends the user to the login screen.
                    if(onlineState == 2){
                        goLogin();
                    }
                }
            }

            @Override
            public void onResponse(Response response, String responseString, Headers headers) {
                // Only onlineState 1 notifies the listener and lets HttpTool check the status
                // code; for example, a 502 reply triggers the stop-service query.
                if(onlineState == 1){
                    /**接口请求返回**/
                    if(httpOnResponseLisTener != null){
                        httpOnResponseLisTener.onResponse();
                    }
                    HttpTool.serverResponse(mActivity, response, responseString, headers);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                XToast.normal("登录失败，请检查手机网络设置！");
                LogUtils.d(LogTags.LOGIN_TAG, "登录接口:onFailure:"+errorCode+msg);
                // With onlineState 2 a network failure still opens the home screen, passing 2 as
                // the onlineState extra.
                if(onlineState == 2){
                    goHome(2);
                }
            }
        });
    }

    /**
     * Static, so it can be called without an instance; it stores only the "user" object, as a JSON
     * string under user_login_info.
     */
    public static void cacheStaffInfo(JSONObject jsonObject){
        JSONObject user = jsonObject.getJSONObject("user");
        SPUtils.setStr("user_login_info", user.toJSONString());
    }

    /**
     * Forwards any push_args bundle from the current intent so a tapped notification reaches the
     * next screen. It then adds onlineState and finishes this activity so that back does not
     * return to it.
     */
    private void goHome(int onlineState){
        Intent intent = new Intent(mActivity, IndexActivity.class);
        if(mActivity.getIntent().getBundleExtra("push_args") != null){
            //通知栏打开消息中的Extra
            Bundle extras = mActivity.getIntent().getBundleExtra("push_args");
            intent.putExtra("push_args", extras);
            LogUtils.d(LogTags.Umeng, "LoginService:收到推送消息:"+mActivity.getIntent().getBundleExtra("push_args").toString());
        }
        //离线处理
        intent.putExtra("onlineState", onlineState);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Forwards push_args the same way goHome does, but adds no onlineState extra.
     */
    private void goLogin(){
        Intent intent = new Intent(mActivity, LoginActivity.class);
        if(mActivity.getIntent().getBundleExtra("push_args") != null){
            //通知栏打开消息中的Extra
            Bundle extras = mActivity.getIntent().getBundleExtra("push_args");
            intent.putExtra("push_args", extras);
            LogUtils.d(LogTags.Umeng, "LoginService:收到推送消息:"+mActivity.getIntent().getBundleExtra("push_args").toString());
        }
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * 设置请求响应监听事件
     */
    public void setHttpOnResponseLisTener(OnHttpResponseListener httpOnResponseLisTener) {
        this.httpOnResponseLisTener = httpOnResponseLisTener;
    }
}
