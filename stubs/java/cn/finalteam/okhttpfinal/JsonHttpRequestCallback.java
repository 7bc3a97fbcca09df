// Stand-in for OkHttpFinal's cn.finalteam.okhttpfinal.JsonHttpRequestCallback (library not served):
// a callback that gets the reply body as a fastjson JSONObject.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSONObject;

public class JsonHttpRequestCallback extends BaseHttpRequestCallback<JSONObject> {
}
