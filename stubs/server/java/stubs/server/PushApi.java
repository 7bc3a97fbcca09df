// Stand-in for the service centre's backend (which can't be had here): the read marks of push messages.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A tapped push message is marked read for its receiver (BusinessRequestUtil.updateReadStatus):
 * the marks are kept on the staff as "read_messages" ({service_id, message_id}), once each.
 */
class PushApi {
    static void register(StandInServer server) {
        server.route("/web-cust/mobile/informListService/updateReadStatus", call -> {
            JSONObject staff = call.requireStaff();
            String serviceId = call.param("service_id");
            String messageId = call.param("message_id");
            if (messageId == null || messageId.isEmpty()) {
                return Replies.fail("1004", "缺少消息编号");
            }
            if (serviceId == null || !staff.getJSONArray("service_ids").contains(Integer.valueOf(serviceId))) {
                return Replies.fail("1002", "无此服务中心的权限");
            }
            if (!staff.getString("system_user_code").equals(call.param("receiver"))) {
                return Replies.fail("1005", "不是该消息的接收人");
            }
            JSONArray marks = staff.getJSONArray("read_messages");
            if (marks == null) {
                marks = new JSONArray();
                staff.put("read_messages", marks);
            }
            JSONObject mark = new JSONObject(true);
            mark.put("service_id", serviceId);
            mark.put("message_id", messageId);
            if (!marks.contains(mark)) {
                marks.add(mark);
            }
            JSONObject reply = new JSONObject(true);
            reply.put("read_count", marks.size());
            return Replies.ok(reply);
        });
    }
}
