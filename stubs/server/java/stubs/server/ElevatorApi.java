// Stand-in for the service centre's backend (which can't be had here): the elevator endpoints.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The buildings of each centre with their units, elevators and floors (data "elevator_buildings"),
 * and the elevator uses the app reports (kept in "elevator_use_records").
 */
public final class ElevatorApi {
    /**
     * There are no instances; the endpoints are static, and records() is shared with DoorsApi.
     */
    private ElevatorApi() {
    }

    /**
     * Every route works on copies from buildings(), except addElevatorUseInfo, which also appends
     * to the live records list.
     */
    static void register(StandInServer server) {
        server.route("/web-bus/mobile/queryElevatorListController/queryElevatorList", call -> queryElevatorList(server, call));
        server.route("/web-bus/newElevatorUseInfoController/addElevatorUseInfo", call -> addElevatorUseInfo(server, call));
        server.route("/web-bus/build/queryBuildOrUnit", call -> queryBuildOrUnit(server, call));
    }

    /** The centre's buildings, narrowed to build_id and unit when given; floor keeps the floors whose name or number contains it. */
    private static Object queryElevatorList(StandInServer server, Call call) {
        String buildId = call.param("build_id");
        String unitCd = call.param("unit");
        // The floor filter is trimmed; an empty or blank floor still matches every floor, since
        // any name contains the empty string.
        String floor = call.param("floor") == null ? null : call.param("floor").trim();
        JSONArray data = new JSONArray();
        for (JSONObject building : buildings(server, call.param("service_id"))) {
            // A build_id or unit that is given but matches nothing leaves out that building or
            // unit; absent filters keep all.
            if (buildId != null && !buildId.equals(building.getString("build_id"))) continue;
            JSONArray units = new JSONArray();
            for (Object u : building.getJSONArray("unit")) {
                JSONObject unit = (JSONObject) u;
                if (unitCd != null && !unitCd.equals(unit.getString("unit_cd"))) continue;
                JSONArray elevators = new JSONArray();
                for (Object e : unit.getJSONArray("elevator")) {
                    JSONObject elevator = (JSONObject) e;
                    JSONArray floors = new JSONArray();
                    for (Object f : elevator.getJSONArray("floor")) {
                        JSONObject fl = (JSONObject) f;
                        // A floor is kept when its name contains the filter or its
                        // oper_un_floor_no equals it. Example: floor 3 keeps 13F by name and floor
                        // number 3 by equality.
                        if (floor == null || fl.getString("oper_hardware_floor_name").contains(floor)
                                || floor.equals(fl.getString("oper_un_floor_no"))) {
                            floors.add(fl);
                        }
                    }
                    // An elevator with no matching floor is dropped, but its unit and building
                    // stay even when left empty.
                    if (!floors.isEmpty()) {
                        // Replacing the lists changes only the copies buildings() made.
                        elevator.put("floor", floors);
                        elevators.add(elevator);
                    }
                }
                unit.put("elevator", elevators);
                units.add(unit);
            }
            building.put("unit", units);
            data.add(building);
        }
        // Empty only when the centre has no buildings or build_id names none of them; a floor or
        // unit that matches nothing still answers ok with empty lists.
        if (data.isEmpty()) {
            return Replies.fail("1001", "没有找到电梯数据");
        }
        JSONObject reply = new JSONObject();
        reply.put("data", data);
        return Replies.ok(reply);
    }

    /** Keeps one use of an elevator of the centre. */
    private static Object addElevatorUseInfo(StandInServer server, Call call) {
        String elevatorId = call.param("elevator_id");
        boolean known = false;
        for (JSONObject building : buildings(server, call.param("service_id"))) {
            for (Object u : building.getJSONArray("unit")) {
                for (Object e : ((JSONObject) u).getJSONArray("elevator")) {
                    // This turns true once any elevator of the centre has the id; an id from
                    // another centre gets 1001.
                    known |= ((JSONObject) e).getString("elevator_id").equals(elevatorId);
                }
            }
        }
        if (!known) {
            return Replies.fail("1001", "电梯不存在");
        }
        JSONArray records = records(server, "elevator_use_records");
        JSONObject record = new JSONObject(true);
        // Numbered before the add, so with two records kept the next one is 3.
        record.put("id", records.size() + 1);
        // Parameters go in after the number, so a parameter named id replaces it, and the reply
        // then returns that id.
        record.putAll(call.params());
        records.add(record);
        JSONObject reply = new JSONObject();
        reply.put("id", record.get("id"));
        return Replies.ok(reply);
    }

    /** The centre's buildings; with build_id, that building's units (their id in build_id, as the app reads it). */
    private static Object queryBuildOrUnit(StandInServer server, Call call) {
        String buildId = call.param("build_id");
        JSONArray list = new JSONArray();
        for (JSONObject building : buildings(server, call.param("service_id"))) {
            // Without build_id the list is the centre's buildings; with it, only that building's
            // units, and an unknown build_id gives an empty list with ok.
            if (buildId == null) {
                JSONObject item = new JSONObject(true);
                item.put("build_id", building.getString("build_id"));
                item.put("build_name", building.getString("build_name"));
                list.add(item);
            } else if (buildId.equals(building.getString("build_id"))) {
                for (Object u : building.getJSONArray("unit")) {
                    JSONObject unit = (JSONObject) u;
                    JSONObject item = new JSONObject(true);
                    item.put("build_id", unit.getString("unit_cd"));
                    item.put("unit_cd", unit.getString("unit_cd"));
                    item.put("unit_name", unit.getString("unit_name"));
                    list.add(item);
                }
            }
        }
        JSONObject inner = new JSONObject();
        inner.put("dataList", list);
        JSONObject reply = new JSONObject();
        reply.put("data", inner);
        return Replies.ok(reply);
    }

    /** Copies of the centre's buildings, so narrowing an answer leaves the state alone. */
    private static java.util.List<JSONObject> buildings(StandInServer server, String serviceId) {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        JSONArray all = server.data().getJSONArray("elevator_buildings");
        // A missing elevator_buildings gives an empty list rather than an error.
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject building = all.getJSONObject(i);
            // service_id is compared as text, so a numeric id in the data matches its decimal
            // form; a missing service_id parameter matches no building.
            if (building.getString("service_id").equals(serviceId)) {
                // The JSON round trip builds new nested objects, so units, elevators and floors
                // can be replaced without touching the data.
                found.add(JSON.parseObject(building.toJSONString()));
            }
        }
        return found;
    }

    static JSONArray records(StandInServer server, String name) {
        JSONArray records = server.data().getJSONArray(name);
        // A missing list is created and stored in the data, so what callers add to the returned
        // array is kept.
        if (records == null) {
            records = new JSONArray();
            server.data().put(name, records);
        }
        return records;
    }
}
