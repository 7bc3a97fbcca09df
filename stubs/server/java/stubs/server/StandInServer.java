// Stand-in for the service centre's backend (which can't be had here): the in-process HTTP server.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server: JDK HTTP server on 127.0.0.1, state loaded from one JSON file (system
 * property standin.data, else stubs/server/data.json under the working directory), endpoints
 * registered per area. A route path ending in "*" matches every path starting with the part
 * before it (the longest such prefix wins); an exact path wins over any prefix.
 */
public class StandInServer {
    private static StandInServer shared;

    private final File dataFile = new File(System.getProperty("standin.data", "stubs/server/data.json"));
    private final Tokens tokens = new Tokens();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> registered;
    private final HttpServer http;
    private final ExecutorService threads;
    private JSONObject data;

    private StandInServer(int port) throws IOException {
        data = load();
        // One line per area; each area's endpoints are in its own <Area>Api class.
        CommonApi.register(this);
        CoreApi.register(this);
        ElevatorApi.register(this);
        DoorsApi.register(this);
        WebApi.register(this);
        ClockApi.register(this);
        EvaluationsApi.register(this);
        DocumentsApi.register(this);
        PushApi.register(this);

        registered = new HashMap<>(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The one server of this JVM, started on a free port at first use. */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            shared = start(0);
        }
        return shared;
    }

    /** A new server on the given port (0: a free one). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
        synchronized (StandInServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    /** Fresh state from the data file; tokens and routes added after start are dropped. */
    public synchronized void reset() {
        data = load();
        tokens.clear();
        routes.clear();
        routes.putAll(registered);
    }

    /** The live state; endpoints read and change it. */
    public synchronized JSONObject data() {
        return data;
    }

    public Tokens tokens() {
        return tokens;
    }

    /** Registers or replaces the endpoint for a path (see the class comment for "*"). */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Directory of the files the server hands out: files/ beside the data file. */
    File filesDir() {
        return new File(dataFile.getAbsoluteFile().getParentFile(), "files");
    }

    private JSONObject load() {
        try {
            String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            return JSON.parseObject(text, Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server data: " + dataFile.getAbsolutePath(), e);
        }
    }

    private Endpoint find(String path) {
        Endpoint exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            Call call = new Call(this, exchange);
            Endpoint endpoint = find(call.path());
            if (endpoint == null) {
                answer = new Call.Reply(404, "text/plain; charset=utf-8", "no endpoint: " + call.path());
            } else {
                synchronized (this) {
                    answer = endpoint.answer(call);
                }
            }
        } catch (Call.Halt halt) {
            answer = halt.answer;
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Call.Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        send(exchange, answer == null ? Replies.ok() : answer);
    }

    private static void send(HttpExchange exchange, Object answer) throws IOException {
        int status = 200;
        String type = null;
        if (answer instanceof Call.Reply) {
            Call.Reply reply = (Call.Reply) answer;
            status = reply.status;
            type = reply.contentType;
            answer = reply.body;
        }
        byte[] body;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            type = type != null ? type : "application/octet-stream";
        } else if (answer instanceof String) {
            body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = type != null ? type : "text/html; charset=utf-8";
        } else {
            body = answer == null ? new byte[0] : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            type = type != null ? type : "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
