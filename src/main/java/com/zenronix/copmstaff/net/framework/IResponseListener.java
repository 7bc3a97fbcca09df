package com.zenronix.copmstaff.net.framework;

import com.alibaba.fastjson.JSONObject;

/**
 * 网络请求回调(见 OKHttpFinalRequest): onResponse 每次返回都会调用, onSuccess 带完整返回, onError 网络或服务器错误
 */
public interface IResponseListener {
    void onSuccess(JSONObject jsonObject);

    void onResponse();

    void onError();
}
