// Stand-in for Umeng Push's UMessage (com.umeng.umsdk:push; see PushAgent): a message as the push service
// sends it, {"msg_id", "body": {"title", "text", "ticker"}, "extra": {...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String title;
    public String text;
    public String ticker;

    private final JSONObject raw;

    /** Throws JSONException when the message has no body. */
    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
