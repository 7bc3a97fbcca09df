/*
 * Asks a remote service over HTTP how many pending tasks a validation value has. init keeps only
 * the scheme and authority of a page address in static state. getMessageCount builds the count
 * request on that base, runs it asynchronously on one shared OkHttp client, and parses the reply
 * with fastjson. post hands each asynchronous outcome to the main thread and picks the success or
 * error callback by respCode. init must run before any count request, or the callback gets -1 at
 * once.
 */
package sdk.webview.fmc.com.fmcsdk.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * FMC SDK 的入口：记下FMC服务的地址(取自FMC首页地址)，向它查询员工(validation)的待办任务数
 */
public class FMSdk {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String serverUrl;

    public interface TaskCountCallBack {
        void getMessageCountSuccess(int number);

        void getMessageCountError(int respCode);
    }

    /**
     * @param pageUrl FMC首页地址
     */
    public static void init(String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        // Path, query and fragment are dropped; for a page address with a port and a path, only
        // scheme, host and port remain.
        serverUrl = uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    /**
     * 待办任务数，结果在主线程回调；未初始化、网络失败或应答无法解析时 respCode 为 -1
     */
    public static void getMessageCount(String validation, final TaskCountCallBack callBack) {
        if (serverUrl == null) {
            // This error is reported on the caller's thread right away, unlike the posted results.
            callBack.getMessageCountError(-1);
            return;
        }
        Request request = new Request.Builder()
                .url(serverUrl + "/fmc/task/count?validation=" + Uri.encode(validation))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callBack, -1, 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // getIntValue reads a missing field as 0, so a reply with no respCode ends in
                    // the error callback with code 0.
                    JSONObject result = JSONObject.parseObject(response.body().string());
                    post(callBack, result.getIntValue("respCode"), result.getIntValue("data"));
                } catch (Exception e) {
                    post(callBack, -1, 0);
                }
            }
        });
    }

    // respCode 200 为成功，data 为待办任务数
    private static void post(final TaskCountCallBack callBack, final int respCode, final int number) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (respCode == 200) {
                    callBack.getMessageCountSuccess(number);
                } else {
                    callBack.getMessageCountError(respCode);
                }
            }
        });
    }
}
