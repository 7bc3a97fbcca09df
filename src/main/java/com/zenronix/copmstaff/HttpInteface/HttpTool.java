/*
 * Shows blocking alert dialogs for server problems, and asks the server for a stop-service notice
 * when a response comes back with a status other than HTTP 200. serverResponse is the entry point.
 * It starts getServerStopMsg, whose asynchronous callback parses the reply and hands any
 * ResultCode and ResultMsg pair to showServerStopMsg. Both dialog methods first check that the
 * activity is neither destroyed nor finishing. The notice dialog is posted through runOnUiThread,
 * so it is built on the main thread whatever thread the callback runs on.
 */
package com.zenronix.copmstaff.HttpInteface;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.util.Contants;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.StringUtils;

import java.net.HttpURLConnection;
import java.util.Random;

import okhttp3.Headers;
import okhttp3.Response;

public class HttpTool {

    /**
     * 服务出错
     */
    public static void serverError(Activity activity, @NonNull String msg, JSONObject json){
        // Skips the dialog for a null, finishing or destroyed activity, because a dialog window
        // cannot be attached to such an activity.
        if(activity != null && !activity.isDestroyed() && !activity.isFinishing()){
            // Back and outside touches cannot dismiss the dialog; the OK button has no listener
            // and simply closes it.
            Button btn =
                    new AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setMessage(msg)
                            .setPositiveButton("确定", null)
                            .show().getButton(AlertDialog.BUTTON_POSITIVE);
            // getButton returns the button only after the dialog is shown, hence the call after
            // show() and the null check.
            if (btn != null) {
                btn.setTextColor(Color.BLACK);
            }
        }
    }
    /**
     * 服务响应
     */
    public static void serverResponse(Activity activity, Response response, String responseString, Headers headers){
        // Only a non-null response with a code other than 200 (for example 503) triggers the
        // stop-service query; a 200 or a null response does nothing.
        if (response != null && response.code() != HttpURLConnection.HTTP_OK) {
            /**弹出服务停止维护提示**/
            getServerStopMsg(activity);
        }
    }

    /**
     * 请求服务状态
     */
    private static void getServerStopMsg(Activity activity){
        RequestParams params = new RequestParams();
        // A random long is added so that no two queries carry the same parameters.
        params.addFormDataPart("random", new Random().nextLong());
        params.applicationJson();
        HttpRequest.get(App.url + Contants.stopServer, params, new BaseHttpRequestCallback() {


            @Override
            public void onResponse(Response response, String responseString, Headers headers) {
                // A null body is only logged; a body that is not JSON, or that lacks either key,
                // is ignored without any message.
                if(responseString == null){
                    LogUtils.d("HttpTool:getServerStopMsg:服务出现错误");
                }else {
                    if(StringUtils.isJson(responseString)){
                        JSONObject jsonObject = JSON.parseObject(responseString);
                        if(jsonObject.containsKey("ResultCode") && jsonObject.containsKey("ResultMsg")){
                            String resultCode = jsonObject.getString("ResultCode");
                            String resultMsg = jsonObject.getString("ResultMsg");
                            showServerStopMsg(activity, resultCode, resultMsg);
                        }
                    }
                }
            }
        });
    }

    /**
     * 展示维护提示
     */
    private static void showServerStopMsg(Activity activity, String resultCode, String resultMsg){
        // The activity state is checked before posting; the runnable itself does not check it
        // again.
        if(activity != null && !activity.isDestroyed() && !activity.isFinishing()){
            activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    Button btn =
                            new AlertDialog.Builder(activity)
                                    .setCancelable(false)
                                    .setTitle("提示")
                                    .setMessage(resultMsg)
                                    .setPositiveButton("确定", null)
                                    .show().getButton(AlertDialog.BUTTON_POSITIVE);
                    if (btn != null) {
                        btn.setTextColor(Color.BLACK);
                    }
                }
            });
        }
    }
}
