// Stand-in for the service centre's backend (which can't be had here): the Bluetooth door endpoint.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Open-door records the app sends (one attempt, or the records it kept while offline), kept in
 * "open_door_records" with the staff who sent them.
 */
public final class DoorsApi {
    private DoorsApi() {
    }

    static void register(StandInServer server) {
        server.route("/web-cust/mobile/cust/opendoor/servAddOpenDoorInfo", call -> addOpenDoorInfo(server, call));
    }

    private static Object addOpenDoorInfo(StandInServer server, Call call) {
        JSONObject staff = call.requireStaff();
        JSONArray notes;
        try {
            notes = JSON.parseArray(call.param("SERV_ADD_OPEN_DOOR_INFO_INPUT"));
        } catch (RuntimeException e) {
            notes = null;
        }
        if (notes == null || notes.isEmpty()) {
            return Replies.fail("1001", "开门记录为空");
        }
        JSONArray records = ElevatorApi.records(server, "open_door_records");
        for (int i = 0; i < notes.size(); i++) {
            JSONObject record = new JSONObject(true);
            record.putAll(notes.getJSONObject(i));
            record.put("staff_id", staff.getString("system_user_id"));
            records.add(record);
        }
        JSONObject reply = new JSONObject();
        reply.put("count", notes.size());
        return Replies.ok(reply);
    }
}
