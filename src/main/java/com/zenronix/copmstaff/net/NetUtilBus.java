/*
 * Keeps a locally stored splash image in step with the server. getSplashImg posts the cached
 * token. On success it stores the response JSON under "splash_img_info", but only on the first
 * fetch or when the version changes, and then forces downloadSplashImg. downloadSplashImg reads
 * that stored JSON back and downloads the picture into the app files directory under imgName. It
 * records the outcome in "splash_img_is_downloaded". An empty picture URL deletes the stored file
 * instead. downloadSplashImg therefore expects "splash_img_info" to already hold the object
 * written by getSplashImg.
 */
package com.zenronix.copmstaff.net;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.Contants;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.SPUtils;

import java.io.File;

import okhttp3.Headers;
import okhttp3.Response;

public class NetUtilBus {

    static String logTag = NetUtilBus.class.getSimpleName();
    /**
     * A single file name under getFilesDir is used both to save the image and to delete it, so
     * each download overwrites the previous one.
     */
    public static String imgName = "splash_img";

    public static void getSplashImg(Context context) {
        String token = ACache.get(context).getAsString("token");//获取token值
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        params.applicationJson(jsonObject);
        String hostUrl = App.getApp().hostUrl;
        HttpRequest.post(hostUrl + Contants.GET_SPLASH_IMG, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                LogUtils.d(logTag, "获取首页展示的图片:onSuccess:" + jsonObject.toJSONString());
                String start_page_picture_url = jsonObject.getString("start_page_picture_url");//图片地址
                String version = jsonObject.getString("version");//图片版本
                String strCache = SPUtils.getStr("splash_img_info", "");
                // With a cached record, only a changed version triggers a new download. For
                // example, cached "2" and received "3" stores the new record and downloads it. A
                // received null or "2" changes nothing, not even a changed URL.
                if (!TextUtils.isEmpty(strCache)) {
                    JSONObject parObj = JSON.parseObject(strCache);
                    String versionCache = parObj.getString("version");
                    if (null != version && !version.equals(versionCache)){
                        SPUtils.setStr("splash_img_info", jsonObject.toJSONString());
                        downloadSplashImg(true);
                    }
                    return;
                }
                // First fetch: nothing is cached yet, so the record is stored and downloaded
                // unconditionally.
                SPUtils.setStr("splash_img_info", jsonObject.toJSONString());
                downloadSplashImg(true);
            }

            @Override
            public void onResponse(Response response, String responseString, Headers headers) {
                LogUtils.d(logTag, "获取首页展示的图片:onResponse:" + responseString);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.d(logTag, "获取首页展示的图片:onFailure:" + errorCode + ":" + msg);
            }
        });
    }

    public static void downloadSplashImg(boolean isForce) {
        //是否已经下载
        boolean isDownloaded = SPUtils.getBoolConfig("splash_img_is_downloaded", true);
        // A non-forced call only proceeds when the last download failed. A forced call always
        // proceeds.
        if (isDownloaded && !isForce) return;
        String strCache = SPUtils.getStr("splash_img_info", "");
        JSONObject parObj = JSON.parseObject(strCache);
        String start_page_picture_url = parObj.getString("start_page_picture_url");//图片地址

        if (!TextUtils.isEmpty(start_page_picture_url)) {
            String hostUrl = App.getApp().hostUrl;
            String url = start_page_picture_url.toLowerCase().startsWith("http") ? start_page_picture_url : hostUrl + start_page_picture_url;
            File file = new File(App.getApp().getApplicationContext().getFilesDir(), imgName);
            HttpRequest.download(url, file, new FileDownloadCallback() {
                @Override
                public void onDone() {
                    LogUtils.d(logTag, "splash图片下载:onDone");
                    // A successful download marks the image as present, so later non-forced calls
                    // skip it.
                    SPUtils.setBoolConfig("splash_img_is_downloaded", true);
                }

                @Override
                public void onFailure() {
                    LogUtils.d(logTag, "splash图片下载:onFailure");
                    // A failed download clears the flag, which lets the next non-forced call
                    // retry.
                    SPUtils.setBoolConfig("splash_img_is_downloaded", false);
                }
            });

        } else {
            //删除之前的图片
            File file = new File(App.getApp().getApplicationContext().getFilesDir(), imgName);
            // An empty URL means no splash picture, so any earlier image is removed.
            if (file.exists()){
                file.delete();
            }
        }
    }
}
