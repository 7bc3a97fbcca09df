// Stand-in for the service centre's backend (which can't be had here): the staff evaluations.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The evaluations the token's staff received in the asked service centre, paged; the scoring rules. */
class EvaluationsApi {
    static void register(StandInServer server) {
        server.route("/web-cust/mobile/evaluate/evaluateList", call -> {
            JSONObject staff = call.requireStaff();
            JSONArray mine = new JSONArray();
            for (Object o : server.data().getJSONArray("evaluations")) {
                JSONObject e = (JSONObject) o;
                if (staff.getString("system_user_id").equals(e.getString("system_user_id"))
                        && e.getString("service_id").equals(call.param("service_id"))) {
                    mine.add(e);
                }
            }
            JSONObject data = new JSONObject();
            data.put("dataList", Replies.page(mine, call));
            return Replies.ok(data);
        });
        server.route("/web-cust/mobile/evaluate/evaluateRules", call -> {
            call.requireStaff();
            JSONObject data = new JSONObject();
            data.put("dataList", server.data().getJSONArray("evaluate_rules"));
            return Replies.ok(data);
        });
    }
}
