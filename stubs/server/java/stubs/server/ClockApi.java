// Stand-in for the service centre's backend (which can't be had here): the clock-in of the HR side.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * POST /web-bus/mobile/epiboly/clockIn: query system_user_code, date_time ("yyyy-MM-dd HH:mm:ss"),
 * clock_location, lat, lng, and the photo as multipart part "file". A clock-in of a known staff
 * code with a JPEG photo, a time and coordinates is kept in data "clock_records" (the photo's bytes
 * with it) and answered status "s"; anything else is refused with status "e" and the reason in msg.
 */
class ClockApi {
    static void register(StandInServer server) {
        server.route("/web-bus/mobile/epiboly/clockIn", call -> {
            String code = call.param("system_user_code");
            String place = call.param("clock_location");
            byte[] photo = call.file("file");
            JSONObject staff = null;
            for (Object o : server.data().getJSONArray("staff")) {
                if (((JSONObject) o).getString("system_user_code").equals(code)) {
                    staff = (JSONObject) o;
                }
            }
            if (staff == null) {
                return answer("e", "工号不存在：" + code);
            }
            if (photo == null || photo.length < 2 || (photo[0] & 0xFF) != 0xFF || (photo[1] & 0xFF) != 0xD8) {
                return answer("e", "未收到打卡照片");
            }
            if (place == null || place.trim().isEmpty()) {
                return answer("e", "缺少打卡地点");
            }
            Double lat = number(call.param("lat"));
            Double lng = number(call.param("lng"));
            if (!isTime(call.param("date_time")) || lat == null || lng == null) {
                return answer("e", "打卡时间或坐标无效");
            }
            JSONArray records = server.data().getJSONArray("clock_records");
            if (records == null) {
                records = new JSONArray();
                server.data().put("clock_records", records);
            }
            JSONObject record = new JSONObject(true);
            record.put("system_user_code", code);
            record.put("date_time", call.param("date_time"));
            record.put("clock_location", place);
            record.put("lat", lat);
            record.put("lng", lng);
            record.put("photo", photo);
            records.add(record);
            return answer("s", staff.getString("staff_name") + "打卡成功");
        });
    }

    private static boolean isTime(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        try {
            return text != null && format.parse(text) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    private static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject answer(String status, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }
}
