// Stand-in for the service centre's backend (which can't be had here): the attachments the app
// previews and the app update it downloads.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * /web-cust/mobile/attachment/NAME: the document of that name in the data's "documents";
 * /web-cust/mobile/app/copmstaff-VERSION.apk: the package of the data's latest "app_version".
 */
class DocumentsApi {
    static void register(StandInServer server) {
        server.route("/web-cust/mobile/attachment/*", call -> {
            String name = call.path().substring("/web-cust/mobile/attachment/".length());
            for (Object o : server.data().getJSONArray("documents")) {
                JSONObject doc = (JSONObject) o;
                if (name.equals(doc.getString("doc_name"))) {
                    return new Call.Reply(200, "text/plain; charset=utf-8", doc.getString("content").getBytes(StandardCharsets.UTF_8));
                }
            }
            return new Call.Reply(404, "text/plain; charset=utf-8", "no document: " + name);
        });
        server.route("/web-cust/mobile/app/*", call -> {
            String version = server.data().getJSONObject("app_version").getString("new_versions");
            if (!call.path().equals("/web-cust/mobile/app/copmstaff-" + version + ".apk")) {
                return new Call.Reply(404, "text/plain; charset=utf-8", "no package: " + call.path());
            }
            return new Call.Reply(200, "application/vnd.android.package-archive", apk(version));
        });
    }

    /** A package (zip) naming its version. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("com.zenronix.copmstaff " + version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
