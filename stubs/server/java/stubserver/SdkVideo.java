/*
 * The stand-in SDK API's video visits (part of SdkApi through SdkFlows, which check the key and the
 * member first), over data/sdk/video.json: a member's consults with their video session and state
 * (Alex's provider has joined; Sam's token has expired). The dashboard's upcoming consult is the member's.
 * screens/one_click_video answers with the video room screen of the consult it names, its
 * video_auth_details from the consult's session; consult_status with the consult's status; video/log
 * keeps the SDK's video events. OpenTok (its own prefix) stands in for the video service the SDK's
 * OpenTok stand-in connects to: a session's token is checked (an expired one is refused), and a session the provider joined has
 * the provider's stream.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

final class SdkVideo {
    private final SdkApi api;
    private final JsonArray consults;
    /** The video events the SDK logged, in order. */
    final JsonArray log = new JsonArray();

    SdkVideo(SdkApi api, File dir) throws IOException {
        this.api = api;
        consults = StubServer.readJsonFile(new File(dir, "video.json")).getAsJsonObject().getAsJsonArray("consults");
    }

    /** The reply of a video route, or null when the path is none of them. */
    synchronized JsonObject route(String path, JsonObject data, JsonObject member) throws IOException, GeneralSecurityException {
        switch (path) {
            case "screens/one_click_video": {
                JsonObject consult = consult(member, data);
                if (consult == null) {
                    return SdkApi.error(5, "Record not found.");
                }
                JsonObject reply = api.screens(path, member, false);
                withConsult(reply.getAsJsonArray("screens").get(0).getAsJsonObject(), consult);
                return reply;
            }
            case "consult_status": {
                JsonObject consult = consult(member, data);
                if (consult == null) {
                    return SdkApi.error(5, "Record not found.");
                }
                JsonObject reply = new JsonObject();
                reply.add("consultation_id", consult.get("consultation_id"));
                reply.add("consult_status", consult.get("consult_status"));
                reply.add("status_text", consult.get("status_text"));
                return reply;
            }
            case "video/log":
                log.add(data);
                return new JsonObject();
            default:
                return null;
        }
    }

    /** The dashboard's upcoming consult (its screen "UpcomingConsult") is the member's consult; a member without one has none. */
    synchronized void upcoming(String route, JsonObject reply, JsonObject member) {
        if (!route.equals("screens/dashboard")) {
            return;
        }
        JsonArray children = reply.getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonArray("childScreens");
        for (int i = 0; children != null && i < children.size(); i++) {
            if (children.get(i).getAsJsonObject().get("name").getAsString().equals("UpcomingConsult")) {
                JsonObject consult = null;
                for (JsonElement c : consults) {
                    if (c.getAsJsonObject().get("domain_id").getAsInt() == member.get("domain_id").getAsInt()) {
                        consult = c.getAsJsonObject();
                    }
                }
                if (consult == null) {
                    children.remove(i);
                } else {
                    withConsult(children.get(i).getAsJsonObject(), consult);
                }
                return;
            }
        }
    }

    /** The consult's id as the screen's hidden consult_id, and its video session as the screen's video_auth_details. */
    private static void withConsult(JsonObject screen, JsonObject consult) {
        JsonObject hidden = new JsonObject();
        hidden.add("consult_id", consult.get("consultation_id"));
        screen.add("hiddenFields", hidden);
        JsonObject auth = new JsonObject();
        auth.add("apiKey", consult.get("api_key"));
        auth.add("sessionId", consult.get("session_id"));
        auth.add("token", consult.get("token"));
        auth.add("jwt", consult.get("token"));
        JsonObject details = new JsonObject();
        details.add(consult.get("consultation_id").getAsString(), auth);
        JsonObject screenData = new JsonObject();
        screenData.add("video_auth_details", details);
        screen.add("data", screenData);
    }

    /** The member's consult that the request names by consultation_id (a screen sends its consult_id), or by its session token. */
    private JsonObject consult(JsonObject member, JsonObject data) {
        String id = data.has("consultation_id") ? SdkApi.str(data, "consultation_id") : SdkApi.str(data, "consult_id");
        for (JsonElement c : consults) {
            JsonObject consult = c.getAsJsonObject();
            if (consult.get("domain_id").getAsInt() == member.get("domain_id").getAsInt()
                    && (consult.get("consultation_id").getAsString().equals(id)
                    || consult.get("token").getAsString().equals(SdkApi.str(data, "token")))) {
                return consult;
            }
        }
        return null;
    }

    /** The video service: GET /opentok/session/<session id>?token=... answers with the session's streams. */
    static final class OpenTok implements HttpHandler {
        static final String PREFIX = "/opentok/";
        private final SdkVideo video;

        OpenTok(SdkVideo video) {
            this.video = video;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String sessionId = exchange.getRequestURI().getPath().substring(PREFIX.length()).replaceFirst("^session/", "");
            Map<String, String> query = StubServer.params(exchange.getRequestURI().getRawQuery());
            for (JsonElement c : video.consults) {
                JsonObject consult = c.getAsJsonObject();
                if (consult.get("session_id").getAsString().equals(sessionId)) {
                    if (!consult.get("token").getAsString().equals(query.get("token")) || consult.get("token_expired").getAsBoolean()) {
                        StubServer.sendJson(exchange, 403, SdkApi.error(1004, "The token is not valid for this session."));
                        return;
                    }
                    JsonArray streams = new JsonArray();
                    if (consult.get("provider_joined").getAsBoolean()) {
                        streams.add("provider-" + consult.get("consultation_id").getAsString());
                    }
                    JsonObject reply = new JsonObject();
                    reply.add("streams", streams);
                    StubServer.sendJson(exchange, 200, reply);
                    return;
                }
            }
            StubServer.sendJson(exchange, 404, SdkApi.error(1005, "No such session."));
        }
    }
}
