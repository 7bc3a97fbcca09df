// Stand-in for the service centre's backend (which can't be had here): the pages of the web screens, the
// FMC task count and the uploads of the web pages.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * - templateConfig.html: the agreement named by config_code (data "agreements"), no sign-in.
 * - /hr/...: the HR, OA and clock-record pages, signed in by the authTokenH5 parameter; /fmc/...: the FMC pages,
 *   signed in by the validation parameter. Both are tokens issued for a staff account (Tokens.issue), as login's
 *   authTokenH5 and home's validation are. Without a known one the page answers 401.
 * - /fmc/task/count?validation=: the staff's FMC tasks not done (data "fmc_tasks" by assignee = system_user_code),
 *   as FMSdk reads it: {respCode: 200, data: n}; respCode 401 for an unknown validation.
 * - /web-common/common/file/upload: the multipart part "file" is kept (data "uploads") and served at /uploads/name.
 */
class WebApi {
    private static final String TEXT = "text/plain; charset=utf-8";

    static void register(StandInServer server) {
        server.route("/web-bus/mobile/proprietor/manualConentConfig/templateConfig.html", call -> {
            JSONObject agreement = server.data().getJSONObject("agreements").getJSONObject(call.param("config_code"));
            if (agreement == null) {
                return new Call.Reply(404, TEXT, "no agreement: " + call.param("config_code"));
            }
            return page(agreement.getString("title"), agreement.getString("content"));
        });
        server.route("/hr/*", call -> signedInPage(server, call, call.param("authTokenH5")));
        server.route("/fmc/*", call -> signedInPage(server, call, call.param("validation")));
        server.route("/fmc/task/count", call -> {
            JSONObject staff = server.tokens().lookup(call.param("validation"));
            JSONObject reply = new JSONObject(true);
            if (staff == null) {
                reply.put("respCode", 401);
                return reply;
            }
            int count = 0;
            for (Object item : server.data().getJSONArray("fmc_tasks")) {
                JSONObject task = (JSONObject) item;
                if (staff.getString("system_user_code").equals(task.getString("assignee")) && !"done".equals(task.getString("status"))) {
                    count++;
                }
            }
            reply.put("respCode", 200);
            reply.put("data", count);
            return reply;
        });
        server.route("/web-common/common/file/upload", call -> {
            byte[] bytes = call.file("file");
            if (bytes == null) {
                return Replies.fail("1001", "没有上传的文件");
            }
            JSONArray uploads = server.data().getJSONArray("uploads");
            if (uploads == null) {
                uploads = new JSONArray();
                server.data().put("uploads", uploads);
            }
            JSONObject upload = new JSONObject(true);
            upload.put("name", call.fileName("file"));
            upload.put("bytes", bytes);
            uploads.add(upload);
            JSONObject data = new JSONObject(true);
            data.put("url", "/uploads/" + call.fileName("file"));
            return Replies.ok(data);
        });
        server.route("/uploads/*", call -> {
            JSONArray uploads = server.data().getJSONArray("uploads");
            String name = call.path().substring("/uploads/".length());
            for (int i = uploads == null ? -1 : uploads.size() - 1; i >= 0; i--) {
                if (name.equals(uploads.getJSONObject(i).getString("name"))) {
                    return uploads.getJSONObject(i).getBytes("bytes");
                }
            }
            return new Call.Reply(404, TEXT, "no upload: " + name);
        });
    }

    private static Object signedInPage(StandInServer server, Call call, String token) {
        JSONObject staff = server.tokens().lookup(token);
        if (staff == null) {
            return new Call.Reply(401, "text/html; charset=utf-8", page("未登录", "请从应用中打开"));
        }
        return page(call.path(), staff.getString("staff_name") + "（" + staff.getString("system_user_code") + "）");
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
