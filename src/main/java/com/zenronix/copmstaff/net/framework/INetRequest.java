/*
 * Contract for the app's HTTP layer, covering GET, form or JSON POST, and multipart upload. Each
 * method returns nothing and reports only through the IResponseListener passed in. Overloads
 * without a NetOption leave the timeout and file field name to the implementation.
 */
package com.zenronix.copmstaff.net.framework;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 网络请求接口, 由 NetManager.getRequest() 提供实现
 */
public interface INetRequest {
    void init(Context context);

    void doGet(String url, Map<String, String> paramsMap, IResponseListener listener);

    void doGet(String url, Map<String, String> paramsMap, NetOption networkOption, IResponseListener listener);

    void doPost(String url, Map<String, String> paramsMap, IResponseListener listener);

    /**
     * The only overload that posts a JSONObject body rather than string pairs.
     */
    void doPost(String url, JSONObject paramsObj, NetOption networkOption, IResponseListener listener);

    void doPost(String url, Map<String, String> paramsMap, NetOption networkOption, IResponseListener listener);

    /**
     * The Map overload names each file by its key, while the List overload below carries only the
     * files.
     */
    void doPostMultiPartForm(String url, Map<String, String> paramsMap, Map<String, File> fileMap, NetOption networkOption, IResponseListener listener);

    void doPostMultiPartForm(String url, Map<String, String> paramsMap, List<File> files, NetOption networkOption, IResponseListener listener);

    void cancel(Object tag);
}
