// Stand-in for the service centre's backend (which can't be had here): one request as the endpoints see it.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request: its path and method, and its parameters from the query string, a form-urlencoded
 * body, the text fields of a multipart form or a JSON body (the app sends all four).
 */
public class Call {
    /** An answer with its own status and content type (null: chosen from the body's type). */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final Object body;

        public Reply(int status, String contentType, Object body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Thrown to stop an endpoint and send the given answer instead (see requireStaff). */
    static final class Halt extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Object answer;

        Halt(Object answer) {
            super(null, null, false, false);
            this.answer = answer;
        }
    }

    private final StandInServer server;
    private final HttpExchange exchange;
    private final JSONObject params = new JSONObject(true);
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();

    Call(StandInServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        addEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = header("Content-Type") == null ? "" : header("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            addMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            JSONObject json = JSON.parseObject(text);
            for (Map.Entry<String, Object> e : json.entrySet()) {
                Object v = e.getValue();
                if (v != null) {
                    params.put(e.getKey(), v instanceof String ? v : v instanceof Number || v instanceof Boolean
                            ? v.toString() : JSON.toJSONString(v));
                }
            }
        } else {
            addEncoded(text);
        }
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** The named parameter as text, or null. */
    public String param(String name) {
        return params.getString(name);
    }

    /** All parameters, name to text. */
    public JSONObject params() {
        return params;
    }

    /** The bytes of a multipart file part, or null. */
    public byte[] file(String field) {
        return files.get(field);
    }

    public String fileName(String field) {
        return fileNames.get(field);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The login token: param token or tokenObj, else header token, else cookie token. */
    public String token() {
        String[] found = {param("token"), param("tokenObj"), header("token"), cookie("token")};
        for (String t : found) {
            if (t != null && !t.isEmpty() && !"null".equals(t)) {
                return t;
            }
        }
        return null;
    }

    /** The staff account the token was issued for, or null. */
    public JSONObject staff() {
        return server.tokens().lookup(token());
    }

    /** The staff account; for an unknown or missing token the server answers result_code 2000. */
    public JSONObject requireStaff() {
        JSONObject staff = staff();
        if (staff == null) {
            throw new Halt(Replies.tokenExpired());
        }
        return staff;
    }

    private String cookie(String name) {
        String cookies = header("Cookie");
        if (cookies != null) {
            for (String pair : cookies.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    private void addEncoded(String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    /** Parts between "--boundary" lines: headers, a blank line, the content. */
    private void addMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (name != null && fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = headers.indexOf(key);
        }
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
