// Stand-in for OkHttpFinal's cn.finalteam.okhttpfinal.RequestParams (library not served): the
// parameters of one request, sent as a urlencoded form, a multipart form when a file is added, a
// JSON object after applicationJson(), or a body set as is. GET sends them as the query.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final List<Part> params = new ArrayList<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private boolean applicationJson;
    private JSONObject jsonBody;
    private RequestBody customRequestBody;

    public RequestParams() {
        this(null);
    }

    /** The context names the screen the request is made for; it does not change what is sent. */
    public RequestParams(HttpCycleContext cycleContext) {
        params.addAll(OkHttpFinal.getInstance().getCommonParams());
    }

    public void addFormDataPart(String key, String value) {
        params.add(new Part(key, value));
    }

    public void addFormDataPart(String key, int value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, long value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, File file) {
        if (file != null) {
            files.put(key, file);
        }
    }

    /** Sends the parts added so far (and later) as one JSON object instead of a form. */
    public void applicationJson() {
        applicationJson = true;
    }

    /** Sends this object as the JSON body. */
    public void applicationJson(JSONObject json) {
        jsonBody = json;
    }

    public void setCustomRequestBody(RequestBody body) {
        customRequestBody = body;
    }

    RequestBody toRequestBody() {
        if (customRequestBody != null) {
            return customRequestBody;
        }
        if (jsonBody != null) {
            return RequestBody.create(JSON_TYPE, jsonBody.toJSONString());
        }
        if (applicationJson) {
            JSONObject json = new JSONObject(true);
            for (Part part : params) {
                json.put(part.getKey(), part.getValue());
            }
            return RequestBody.create(JSON_TYPE, json.toJSONString());
        }
        if (!files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Part part : params) {
                builder.addFormDataPart(part.getKey(), valueOf(part));
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Part part : params) {
            builder.add(part.getKey(), valueOf(part));
        }
        return builder.build();
    }

    void addToQuery(HttpUrl.Builder url) {
        for (Part part : params) {
            url.addQueryParameter(part.getKey(), valueOf(part));
        }
    }

    private static String valueOf(Part part) {
        return part.getValue() == null ? "" : part.getValue();
    }
}
