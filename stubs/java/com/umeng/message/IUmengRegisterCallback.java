// Stand-in for Umeng Push's registration callback (com.umeng.umsdk:push; see PushAgent).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
