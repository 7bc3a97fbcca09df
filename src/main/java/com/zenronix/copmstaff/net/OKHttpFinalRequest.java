/*
 * Implements INetRequest on top of okhttpfinal. init configures the global client with a 15000
 * timeout and no common parameters. The POST paths take their client builder from that configured
 * OkHttpFinal instance and build a JSON body, form fields or a multipart body. Each POST path
 * routes the library's three callbacks through handleSuccess, handleResponse and handleError,
 * which turn them into IResponseListener calls. Both doGet overloads, the file-map
 * doPostMultiPartForm and cancel have empty bodies, so calling them sends nothing and never calls
 * the listener.
 */
package com.zenronix.copmstaff.net;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.finalteam.okhttpfinal.Part;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.net.framework.INetRequest;
import com.zenronix.copmstaff.net.framework.IResponseListener;
import com.zenronix.copmstaff.net.framework.NetOption;
import com.zenronix.copmstaff.util.LogUtils;
import com.youth.xframe.widget.XToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttpFinalRequest implements INetRequest {
    private String logTag = "OKHttpFinalRequest";

    @Override
    public void init(Context context) {
        // The empty list means no extra parameter is attached to every request.
        List<Part> commenParams = new ArrayList<>();
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();
        builder.setTimeout(15000);
        builder.setCommenParams(commenParams);

        OkHttpFinalConfiguration config = builder.build();
        OkHttpFinal.getInstance().init(config);
    }

    @Override
    public void doGet(String url, Map<String, String> paramsMap, IResponseListener listener) {

    }

    @Override
    public void doGet(String url, Map<String, String> paramsMap, NetOption networkOption, IResponseListener listener) {

    }

    @Override
    public void doPost(String url, Map<String, String> paramsMap, IResponseListener listener) {
        // Passing a null NetOption keeps the timeouts set up in init.
        doPost(url, paramsMap, null, listener);
    }


    @Override
    public void doPost(final String url, final JSONObject paramsObj, final NetOption networkOption, final IResponseListener iResponseListener) {
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        // A positive NetOption timeout, in milliseconds, replaces only the connect timeout. Zero
        // or a negative value keeps the configured default.
        if (networkOption != null) {
            long timeout = networkOption.getTimeout();
            if (timeout > 0) {
                okHttpClientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            }

        }
        RequestParams params = new RequestParams();
        LogUtils.d(logTag, "url: " + url);
        // paramsObj must be non-null, because it is serialized for this log line before the
        // request is sent.
        LogUtils.d(logTag, "params: " + paramsObj.toJSONString());
        params.applicationJson(paramsObj);
        HttpRequest.post(url, params, okHttpClientBuilder, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                handleSuccess(headers, jsonObject, iResponseListener, networkOption);
            }

            @Override
            public void onResponse(Response response, String responseString, Headers headers) {
                handleResponse(response, headers, iResponseListener);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                handleError(errorCode, msg, iResponseListener);
            }

        });
    }

    @Override
    public void doPost(String url, Map<String, String> paramsMap, NetOption networkOption, final IResponseListener iResponseListener) {
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        if (networkOption != null) {
            long timeout = networkOption.getTimeout();
            if (timeout > 0) {
                okHttpClientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            }

        }
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        // paramsMap must be non-null. Each entry becomes a form part and is mirrored into
        // jsonObject, which is used only for the log line below.
        for (String key : paramsMap.keySet()) {
            params.addFormDataPart(key, paramsMap.get(key));
            jsonObject.put(key, paramsMap.get(key));
        }
        LogUtils.d(logTag, "url: " + url);
        LogUtils.d(logTag, "params: " + jsonObject.toJSONString());
        params.applicationJson();
        HttpRequest.post(url, params, okHttpClientBuilder, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                handleSuccess(headers, jsonObject, iResponseListener, networkOption);
            }

            @Override
            public void onResponse(Response response, String responseString, Headers headers) {
                handleResponse(response, headers, iResponseListener);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                handleError(errorCode, msg, iResponseListener);
            }

        });
    }

    @Override
    public void doPostMultiPartForm(String url, Map<String, String> paramsMap, Map<String, File> fileMap, NetOption networkOption, IResponseListener listener) {

    }

    @Override
    public void doPostMultiPartForm(final String url, final Map<String, String> paramsMap, final List<File> files, final NetOption networkOption, final IResponseListener iResponseListener) {
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        if (networkOption != null) {
            long timeout = networkOption.getTimeout();
            // Unlike the JSON posts, this path applies a positive timeout to connect, read and
            // write alike.
            if (timeout > 0) {
                okHttpClientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
                okHttpClientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
                okHttpClientBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
            }
        }
        RequestParams params = new RequestParams();
        // The finished multipart body is set as a custom request body. Fields and files therefore
        // come only from getMultiPartFormBody.
        params.setCustomRequestBody(getMultiPartFormBody(paramsMap, files, networkOption).build());

        LogUtils.d(logTag, "url: " + url);
        // Both paramsMap and files must be non-null here, since both are dereferenced for logging.
        LogUtils.d(logTag, "paramsMap: " + paramsMap.toString());
        LogUtils.d(logTag, "files: " + files.toString());
        HttpRequest.post(url, params, okHttpClientBuilder, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                handleSuccess(headers, jsonObject, iResponseListener, networkOption);
            }

            @Override
            public void onResponse(Response response, String responseString, Headers headers) {
                handleResponse(response, headers, iResponseListener);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                handleError(errorCode, msg, iResponseListener);
            }

        });
    }


    @Override
    public void cancel(Object tag) {

    }


    /**
     * The result code is read from a nested "result" object when that key exists, otherwise from
     * the top level. For example, {"result":{"result_code":"8888"}} gets no callback. "1000", any
     * other code, a missing code or a null "result" all reach onSuccess with the full top-level
     * object. With a null listener, the response is only logged.
     */
    private void handleSuccess(Headers headers, JSONObject resultJsonObject, IResponseListener iResponseListener, NetOption networkOption) {
        LogUtils.d(logTag, "onSuccess: " + resultJsonObject.toJSONString());
        if (iResponseListener != null) {
            JSONObject resultObj = resultJsonObject.containsKey("result") ? resultJsonObject.getJSONObject("result") : resultJsonObject;
            String resultMsg = (resultObj != null) ? resultObj.getString("result_msg") : "";
            String resultCode = (resultObj == null) ? "" : resultObj.getString("result_code");
            if ("1000".equals(resultCode)) {//返回成功

                iResponseListener.onSuccess(resultJsonObject);
            }else{

                // 8888 is the only code that suppresses the callback. Every other non-1000 code is
                // still delivered through onSuccess, so listeners must check result_code
                // themselves.
                if ("8888".equals(resultCode)) {
                    // 8888 不回调
                } else {

                    iResponseListener.onSuccess(resultJsonObject);
                }
            }
        }
    }

    /**
     * onResponse always fires first when a listener is set. A null response then shows a network
     * toast and calls onError. Any status other than 200 shows toasts and calls onError. For
     * example, a 402 shows "http:402" and then the generic server-error toast before onError. A
     * 200 produces only onResponse.
     */
    private void handleResponse(Response response, Object headers, IResponseListener iResponseListener) {

        LogUtils.d(logTag, "onResponse: " + (response == null ? "" : response.toString()));
        if (iResponseListener != null)
            iResponseListener.onResponse();
        if (null == response) {
            XToast.error("请检查手机网络设置！");
            if (iResponseListener != null)
                iResponseListener.onError();
        }

        if (null != response && HttpURLConnection.HTTP_OK != response.code()) {
            if (HttpURLConnection.HTTP_PAYMENT_REQUIRED == response.code()) {
                XToast.warning("http:402");
            }
            XToast.warning("服务器错误");
            if (iResponseListener != null)
                iResponseListener.onError();
        }

    }

    /**
     * Only logs. The listener receives no callback from this path.
     */
    private void handleError(int errorCode, String msg, IResponseListener iResponseListener) {
        LogUtils.d(logTag, "onFailure: " + errorCode + ":" + msg);

    }


    /**
     * Null field values become empty strings, and a null paramsMap adds no fields. Files are added
     * only when networkOption is non-null; otherwise they are left out silently and the list is
     * never read. Each file is a part named by getPicKey() with the file's own name and no media
     * type. Two files with the key "file" therefore give two parts both named "file".
     */
    private MultipartBody.Builder getMultiPartFormBody(final Map<String, String> paramsMap, final List<File> files, final NetOption networkOption) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                String value = paramsMap.get(key);
                value = value == null ? "" : value;
                builder.addFormDataPart(key, value);
            }
        }
        if (networkOption != null) {
            for (File file : files) {
                builder.addFormDataPart(networkOption.getPicKey(), file.getName(), RequestBody.create(null, file));
            }
        }
        return builder;
    }
}
