// Stand-in for the service centre's backend (which can't be had here): sign-in, the home page and what the start calls.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Login and logout, the home page's data (menus, counts, work status, menu order), the splash
 * picture, the door keys and certificates of a centre, and the stop-service notice.
 * While data "maintenance" has "stopped" true, login and home answer 503 and the notice says why.
 */
class CoreApi {
    /**
     * Each handler returns what the server sends: a Replies envelope, a Call.Reply with its own
     * status, or a bare JSONObject. requireStaff ends a handler early with the token-expired
     * answer.
     */
    static void register(StandInServer server) {
        server.route("/web-common/common/staff/login", call -> {
            // Maintenance is checked before the credentials, so while it is on even a right
            // password gets the 503.
            if (stopped(server)) {
                return unavailable();
            }
            JSONObject staff = null;
            // The loop does not break, so if two accounts share code and password, the last one in
            // data "staff" signs in; a missing code or password matches none and gets 1001.
            for (Object o : server.data().getJSONArray("staff")) {
                JSONObject s = (JSONObject) o;
                if (s.getString("system_user_code").equals(call.param("system_user_code"))
                        && s.getString("password").equals(call.param("password"))) {
                    staff = s;
                }
            }
            if (staff == null) {
                return Replies.fail("1001", "账号或密码错误");
            }
            // Stored on the account itself, before user() copies it, so device_id shows in the
            // user object of this answer and later ones.
            staff.put("device_id", call.param("device_id"));
            String token = server.tokens().issue(staff);
            JSONObject reply = new JSONObject(true);
            // The FMC pages' validation and the HR pages' AuthTokenH5 are tokens of the same staff.
            staff.put("validation", server.tokens().issue(staff));
            reply.put("validation", staff.getString("validation"));
            reply.put("AuthTokenH5", server.tokens().issue(staff));
            reply.put("user", user(server, staff, token));
            reply.put("services", services(server, staff));
            reply.put("push_sound", staff.getIntValue("push_sound"));
            // The latest version, and whether the app that signs in already has it.
            JSONObject latest = server.data().getJSONObject("app_version");
            for (String key : new String[]{"new_versions", "update_versions_title", "update_versions_content"}) {
                reply.put(key, latest.getString(key));
            }
            // Built to the one path DocumentsApi serves: copmstaff-, then new_versions, then .apk,
            // under the server's base URL.
            reply.put("update_url", server.baseUrl() + "/web-cust/mobile/app/copmstaff-" + latest.getString("new_versions") + ".apk");
            // number() turns a missing or non-numeric versions_num into 0. Example: the app sends
            // 12 and the latest is 13, so isLast is false and the answer is must_replace if must
            // is true, else no.
            boolean isLast = number(call.param("versions_num")) >= latest.getIntValue("versions_num");
            reply.put("versions_is_last", isLast ? "yes" : latest.getBooleanValue("must") ? "must_replace" : "no");
            return Replies.ok(reply);
        });
        server.route("/web-common/mobileLogout/user", call -> {
            // There is no requireStaff here, so logout answers ok whatever token is sent.
            server.tokens().revoke(call.token());
            return Replies.ok();
        });
        server.route("/web-common/common/staff/home", call -> {
            if (stopped(server)) {
                return unavailable();
            }
            JSONObject staff = call.requireStaff();
            String serviceId = call.param("service_id");
            // service_ids holds numbers while service_id comes as text, so it is converted with
            // Integer.valueOf before contains; a staff without the centre gets 1002.
            if (!staff.getJSONArray("service_ids").contains(Integer.valueOf(serviceId))) {
                return Replies.fail("1002", "无此服务中心的权限");
            }
            JSONObject counts = staff.getJSONObject("counts").getJSONObject(serviceId);
            JSONArray menus = new JSONArray();
            JSONArray order = staff.getJSONArray("menu_order");
            JSONArray codes = staff.getJSONObject("menu_codes").getJSONArray(serviceId);
            for (Object o : server.data().getJSONArray("menus")) {
                JSONObject menu = (JSONObject) o;
                // Only menus whose privilege_code the staff has at this centre are kept, in the
                // order of data "menus"; their task count is 0 when menu_tasks has no entry.
                if (codes.contains(menu.getString("privilege_code"))) {
                    JSONObject item = new JSONObject(menu);
                    item.put("tasks", counts.getJSONObject("menu_tasks").getIntValue(menu.getString("privilege_code")));
                    menus.add(item);
                }
            }
            // The order the staff last sent comes first.
            if (order != null) {
                // rank() is the code's index in the saved order, or the order's size when absent,
                // so unlisted menus go last in their data order (List.sort is stable). Example:
                // order [B, A] on menus A, B, C gives ranks 1, 0, 2 and the list B, A, C.
                menus.sort((a, b) -> rank(order, (JSONObject) a) - rank(order, (JSONObject) b));
            }
            JSONObject reply = new JSONObject(true);
            reply.put("flushCacheVersion", server.data().getString("flush_cache_version"));
            reply.put("validation", staff.getString("validation"));
            // The user token is the text before the first '#' of the sent token, so abc#7 gives
            // abc; a token with no '#' is used whole.
            reply.put("user", user(server, staff, call.token().split("#")[0]));
            reply.put("services", services(server, staff));
            reply.put("menus", menus);
            reply.put("staffPopularityIndex", staff.getString("popularity_index"));
            reply.put("colligationScore", staff.getString("colligation_score"));
            reply.put("todo_tasks", counts.getString("todo_tasks"));
            reply.put("all_tasks", counts.getString("all_tasks"));
            reply.put("sys_msg", counts.getString("sys_msg"));
            return Replies.ok(reply);
        });
        server.route("/web-common/common/staff/homeMenuOrder", call -> {
            JSONObject staff = call.requireStaff();
            // The array the app sends replaces the saved order; rank() reads privilege_code from
            // each element, so each must be an object.
            staff.put("menu_order", JSONArray.parseArray(call.param("menus")));
            return Replies.ok();
        });
        server.route("/web-common/common/staff/homeWorkStatus", call -> {
            JSONObject staff = call.requireStaff();
            String status = call.param("is_accept_order");
            // Only "0" or "1" is accepted; anything else, a missing value included, gets 1003 and
            // leaves the status as it was.
            if (!"0".equals(status) && !"1".equals(status)) {
                return Replies.fail("1003", "工作状态有误");
            }
            staff.put("is_accept_order", status);
            return Replies.ok();
        });
        server.route("/web-common/staff/queryStartPage.app", call -> {
            JSONObject startPage = server.data().getJSONObject("start_page");
            return Replies.ok(startPage);
        });
        server.route("/web-bus/mobile/phoneDoorInfManage/queryBlueToothKey", call -> {
            // The staff is found by the staff_id parameter, not by the token, so no sign-in is
            // needed; an unknown id, or a centre not among that staff's service_ids, gets 1002.
            JSONObject staff = staffById(server, call.param("staff_id"));
            String serviceId = call.param("service_id");
            JSONObject reply = new JSONObject(true);
            if (staff == null || !staff.getJSONArray("service_ids").contains(Integer.valueOf(serviceId))) {
                return Replies.fail("1002", "无此服务中心的权限");
            }
            JSONArray keys = server.data().getJSONObject("door_keys").getJSONArray(serviceId);
            // Keyed by the centre's id; a centre with no keys in data "door_keys" gets an empty
            // array rather than null.
            reply.put(serviceId, keys == null ? new JSONArray() : keys);
            return Replies.ok(reply);
        });
        server.route("/web-bus/mobile/blueToothOpenDoor/getAuthorization", call -> {
            String serviceId = call.param("projectId");
            JSONObject certification = server.data().getJSONObject("door_certifications").getJSONObject(serviceId);
            JSONObject reply = new JSONObject(true);
            boolean known = false;
            for (Object o : server.data().getJSONArray("staff")) {
                // This is true when any staff's mob_no equals the phone; the loop runs over all of
                // them.
                known |= ((JSONObject) o).getString("mob_no").equals(call.param("phone"));
            }
            // 1000 needs both a known phone and a certificate for projectId, otherwise 1004, with
            // the certificate (possibly null) still put under the id. The answer is bare, not a
            // Replies envelope.
            reply.put("resultCode", known && certification != null ? "1000" : "1004");
            reply.put(serviceId, certification);
            return reply;
        });
        server.route("/stopService.json", call -> {
            JSONObject maintenance = server.data().getJSONObject("maintenance");
            JSONObject reply = new JSONObject(true);
            // getBooleanValue gives false when stopped is absent, so the code is "0" then.
            reply.put("ResultCode", maintenance.getBooleanValue("stopped") ? "1" : "0");
            reply.put("ResultMsg", maintenance.getString("msg"));
            return reply;
        });
    }

    /** The staff as the app caches it: the account without its password, with token and centres. */
    private static JSONObject user(StandInServer server, JSONObject staff, String token) {
        // putAll fills this new object, so dropping the server-only fields below leaves the
        // account itself unchanged.
        JSONObject user = new JSONObject(true);
        user.putAll(staff);
        for (String hidden : new String[]{"password", "service_ids", "menu_codes", "counts", "menu_order", "validation"}) {
            user.remove(hidden);
        }
        user.put("token", token);
        user.put("SERVICE", services(server, staff));
        return user;
    }

    private static JSONArray services(StandInServer server, JSONObject staff) {
        JSONArray mine = new JSONArray();
        for (Object o : server.data().getJSONArray("services")) {
            JSONObject service = (JSONObject) o;
            if (staff.getJSONArray("service_ids").contains(service.getInteger("service_id"))) {
                JSONObject copy = new JSONObject(service);
                // Sent as text, while service_ids and the contains check above use the number.
                copy.put("service_id", service.getString("service_id"));
                mine.add(copy);
            }
        }
        return mine;
    }

    private static JSONObject staffById(StandInServer server, String id) {
        for (Object o : server.data().getJSONArray("staff")) {
            // Returns the first match by system_user_id compared as text; it is null when none
            // matches, including for a null id.
            if (((JSONObject) o).getString("system_user_id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static int rank(JSONArray order, JSONObject menu) {
        for (int i = 0; i < order.size(); i++) {
            if (order.getJSONObject(i).getString("privilege_code").equals(menu.getString("privilege_code"))) {
                return i;
            }
        }
        return order.size();
    }

    private static boolean stopped(StandInServer server) {
        return server.data().getJSONObject("maintenance").getBooleanValue("stopped");
    }

    private static Call.Reply unavailable() {
        return new Call.Reply(503, "text/plain; charset=utf-8", "service stopped");
    }

    private static int number(String text) {
        try {
            // parseInt throws for null as well as for non-numeric text, so both give 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
