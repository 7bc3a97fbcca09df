// Stand-in for OkHttpFinal's cn.finalteam.okhttpfinal.HttpRequest (library not served): sends the
// request with okhttp3 on its own threads and hands every callback to the main thread, as the
// callers touch views there.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest {
    /** errorCode passed to onFailure when no reply came (network, bad address). */
    static final int ERROR_NO_RESPONSE = -1;
    /** errorCode passed to onFailure when the body could not be read as the callback's type. */
    static final int ERROR_PARSE = -2;

    public static void get(String url, RequestParams params, BaseHttpRequestCallback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            failLater(callback, "bad url: " + url);
            return;
        }
        HttpUrl.Builder query = parsed.newBuilder();
        if (params != null) {
            params.addToQuery(query);
        }
        send(OkHttpFinal.getInstance().getOkHttpClient(), new Request.Builder().url(query.build()).get(), callback);
    }

    public static void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        post(url, params, OkHttpFinal.getInstance().getOkHttpClientBuilder(), callback);
    }

    /** timeout in ms, for connecting, reading and writing. */
    public static void post(String url, RequestParams params, long timeout, BaseHttpRequestCallback callback) {
        post(url, params, OkHttpFinal.getInstance().getOkHttpClientBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS), callback);
    }

    public static void post(String url, RequestParams params, OkHttpClient.Builder clientBuilder, BaseHttpRequestCallback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            failLater(callback, "bad url: " + url);
            return;
        }
        RequestBody body = params == null ? RequestBody.create(null, new byte[0]) : params.toRequestBody();
        send(clientBuilder.build(), new Request.Builder().url(parsed).post(body), callback);
    }

    public static void download(String url, File target, FileDownloadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            main.post(callback::onFailure);
            return;
        }
        OkHttpFinal.getInstance().getOkHttpClient().newCall(new Request.Builder().url(parsed).get().build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        main.post(callback::onFailure);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try (ResponseBody body = response.body()) {
                            if (!response.isSuccessful() || body == null) {
                                throw new IOException("HTTP " + response.code());
                            }
                            writeWithProgress(body, target, callback, main);
                            main.post(callback::onDone);
                        } catch (IOException e) {
                            target.delete();
                            main.post(callback::onFailure);
                        }
                    }
                });
    }

    private static void writeWithProgress(ResponseBody body, File target, FileDownloadCallback callback, Handler main) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long total = body.contentLength();
        long done = 0;
        long start = System.currentTimeMillis();
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    long seconds = Math.max(1, (System.currentTimeMillis() - start) / 1000);
                    long speed = done / seconds;
                    main.post(() -> callback.onProgress(percent, speed));
                }
            }
        }
    }

    private static void send(OkHttpClient client, Request.Builder request, BaseHttpRequestCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    callback.onResponse(null, null, null);
                    callback.onFailure(ERROR_NO_RESPONSE, String.valueOf(e.getMessage()));
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? null : body.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(() -> deliver(callback, response, text));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(BaseHttpRequestCallback callback, Response response, String text) {
        callback.onResponse(response, text, response.headers());
        if (!response.isSuccessful()) {
            callback.onFailure(response.code(), response.message());
        } else {
            Object value;
            try {
                value = parse(callback.type, text);
            } catch (RuntimeException e) {
                value = null;
            }
            if (value == null) {
                callback.onFailure(ERROR_PARSE, "cannot read the reply as " + callback.type.getTypeName());
            } else {
                callback.onSuccess(response.headers(), value);
            }
        }
        callback.onFinish();
    }

    private static Object parse(Type type, String text) {
        if (text == null) {
            return null;
        }
        if (type == String.class) {
            return text;
        }
        if (type == JSONObject.class) {
            return JSON.parseObject(text);
        }
        if (type == Object.class) {
            return JSON.parse(text);
        }
        return JSON.parseObject(text, type);
    }

    private static void failLater(BaseHttpRequestCallback callback, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onResponse(null, null, null);
            callback.onFailure(ERROR_NO_RESPONSE, msg);
            callback.onFinish();
        });
    }
}
