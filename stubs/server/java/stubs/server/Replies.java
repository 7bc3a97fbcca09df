// Stand-in for the service centre's backend (which can't be had here): the reply envelope the app reads.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The app reads result_code and result_msg at the top level of every reply (LoginSerivce,
 * IndexActivity, OKHttpFinalRequest.handleSuccess, the elevator and door screens) and the data
 * fields beside them (user, services, menus, dataList, ...), so the envelope is flat.
 */
public final class Replies {
    private Replies() {
    }

    /** result_code "1000" with the fields of data beside it. */
    public static JSONObject ok(JSONObject data) {
        JSONObject reply = new JSONObject(true);
        reply.put("result_code", "1000");
        reply.put("result_msg", "成功");
        if (data != null) {
            reply.putAll(data);
        }
        return reply;
    }

    public static JSONObject ok() {
        return ok(null);
    }

    /** Any other result_code, e.g. "2000" for an expired token, with its message. */
    public static JSONObject fail(String code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("result_code", code);
        reply.put("result_msg", msg);
        return reply;
    }

    /** The reply for an unknown or missing token: the app sends the user back to login. */
    public static JSONObject tokenExpired() {
        return fail("2000", "登录已失效，请重新登录");
    }

    /** The items from param startNum (default 0), at most pageSize of them (default: all the rest). */
    public static JSONArray page(JSONArray all, Call call) {
        int start = Math.max(0, number(call.param("startNum"), 0));
        int size = number(call.param("pageSize"), Integer.MAX_VALUE);
        JSONArray page = new JSONArray();
        for (int i = start; i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null || text.trim().isEmpty() ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
