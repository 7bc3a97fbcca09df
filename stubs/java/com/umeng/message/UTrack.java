// Stand-in for Umeng Push's UTrack (com.umeng.umsdk:push; see PushAgent): only the alias callback.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
