/*
 * Uploads one file as multipart form data. The params become text parts, and the file is
 * compressed with Tiny, renamed back to its original name and added as the "file" part. The
 * request is then posted to App.url plus the given path. Compression and posting run
 * asynchronously, so the method returns at once, and the response body is only logged.
 */
package com.zenronix.copmstaff.util;

import android.util.Log;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.io.FileUtils;

import com.zenronix.copmstaff.App;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * okhttpfinal 的API封装
 */

public class HttpWapper {

    static final String TAG = "HttpWapper";

    //上传文件
    public static void uploadFile(HttpCycleContext hcc, final String url, Map<String, String> params, final String filePath) {
        final RequestParams requestParams = new RequestParams(hcc);
        if (params != null) {
            for (String key : params.keySet()) {
                requestParams.addFormDataPart(key, params.get(key));
            }
        }

        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

        // When compression fails, the callback returns without posting, so nothing is uploaded and
        // nothing is logged.
        Tiny.getInstance().source(new File(filePath)).asFile().withOptions(options).compress(new FileCallback() {
            @Override public void callback(boolean isSuccess, String outfile) {
                if (!isSuccess) {
                    return;
                }
                try {
                    // Keeps the compressed file's folder but takes the name from filePath:
                    // dir/x1.jpg with source /sdcard/DCIM/photo.jpg becomes dir/photo.jpg, so the
                    // server sees the original name.
                    String outFileDir = outfile.substring(0, outfile.lastIndexOf("/") + 1);
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

                    File oldFile = new File(outfile);
                    File newFile = new File(outFileDir + fileName);
                    FileUtils.moveFile(oldFile, newFile);
                    requestParams.addFormDataPart("file", newFile);

                    HttpRequest.post(App.url + url, requestParams, new BaseHttpRequestCallback() {
                        @Override public void onResponse(Response response, String body, Headers headers) {
                            Log.d(TAG, "uploadFile:" + body);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

}
