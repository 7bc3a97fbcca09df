// Stand-in for the service centre's backend (which can't be had here): the web pages and files it serves.
package stubs.server;

import java.io.File;
import java.nio.file.Files;

/** The app's web pages (any unregistered path ending in .html) and the files under /files/. */
class CommonApi {
    static void register(StandInServer server) {
        server.route("*", call -> {
            String path = call.path();
            if (!path.endsWith(".html")) {
                return new Call.Reply(404, "text/plain; charset=utf-8", "no endpoint: " + path);
            }
            String name = escape(path);
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                    + "<body><h1>" + name + "</h1><p>" + escape(call.params().toJSONString()) + "</p></body></html>";
        });
        server.route("/files/*", call -> {
            File dir = server.filesDir().getCanonicalFile();
            File file = new File(dir, call.path().substring("/files/".length())).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(dir.getPath() + File.separator)) {
                return new Call.Reply(404, "text/plain; charset=utf-8", "no file: " + call.path());
            }
            String type = Files.probeContentType(file.toPath());
            return new Call.Reply(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
