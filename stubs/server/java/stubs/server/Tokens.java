// Stand-in for the service centre's backend (which can't be had here): the login tokens it hands out.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Tokens issued at login, each naming the staff account (the live object in the server's data). */
public class Tokens {
    private final Map<String, JSONObject> staffByToken = new ConcurrentHashMap<>();

    public String issue(JSONObject staff) {
        String token = UUID.randomUUID().toString().replace("-", "");
        staffByToken.put(token, staff);
        return token;
    }

    /**
     * The staff for a token, or null. The app sends the token also as tokenObj, which is the
     * token followed by "#" and the device type ("#12"); that suffix is ignored.
     */
    public JSONObject lookup(String token) {
        if (token == null) {
            return null;
        }
        int hash = token.indexOf('#');
        return staffByToken.get(hash < 0 ? token : token.substring(0, hash));
    }

    public void revoke(String token) {
        if (token != null) {
            int hash = token.indexOf('#');
            staffByToken.remove(hash < 0 ? token : token.substring(0, hash));
        }
    }

    void clear() {
        staffByToken.clear();
    }
}
