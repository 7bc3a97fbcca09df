// Stand-in for the service centre's backend (which can't be had here): one endpoint of the stand-in server.
package stubs.server;

/**
 * Answers one call. A JSONObject is sent as application/json, a String as text/html, a byte[] as
 * application/octet-stream, a {@link Call.Reply} with its own status and content type; null sends
 * {@link Replies#ok()}.
 */
public interface Endpoint {
    Object answer(Call call) throws Exception;
}
