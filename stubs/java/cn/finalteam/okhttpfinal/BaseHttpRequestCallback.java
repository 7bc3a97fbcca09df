// Stand-in for OkHttpFinal's cn.finalteam.okhttpfinal.BaseHttpRequestCallback (library not served).
// HttpRequest calls it on the main thread: onResponse for every reply (with a null response when
// the network failed), then onSuccess with the body read as T, or onFailure, then onFinish.
// T is the type argument the subclass gives; without one the body is read as JSON.
package cn.finalteam.okhttpfinal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Headers;
import okhttp3.Response;

public class BaseHttpRequestCallback<T> {
    final Type type;

    public BaseHttpRequestCallback() {
        Type found = Object.class;
        for (Class<?> c = getClass(); c != BaseHttpRequestCallback.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == BaseHttpRequestCallback.class) {
                found = ((ParameterizedType) superType).getActualTypeArguments()[0];
                break;
            }
        }
        type = found;
    }

    public void onResponse(Response response, String responseString, Headers headers) {
    }

    protected void onSuccess(Headers headers, T t) {
        onSuccess(t);
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
