/*
 * Stand-in for the embedded telehealth SDK's API (base URL <host>/sdk, see the app's
 * strings_sdk_server.xml). Works on the files in data/sdk: config.json (the API key the SDK must
 * send, the JWT secret and lifetime, the brand shown after login), members.json (SSO token ->
 * member, valid/registered), settings.json, campaigns.json and screens/<route>.json (screen
 * definitions served per route; "{{name}}" is replaced by the member's value).
 *
 * Replies follow the way the SDK reads them (GardafenAPI.makeApiCall / parseErrorResponse,
 * ScreenResponse): application errors come in a 200 body with "error_code" (1 wrong API key,
 * 5 not found, 20 no or foreign credentials, 21 expired/revoked JWT, 22 not eligible) plus
 * "error" and the screens API's "errors" list; "response_code" 100 marks a token login that
 * found no registered member (the SDK then reads "valid"/"registered"). A refused screens/ call
 * gets an HTTP error status instead (401, 403, 404, 422 for a refused form such as a password
 * change) with "error": the SDK hands that status and message on to the host and the screen. A
 * login, activation or sign-up form gets a 200 body with only "errors".
 * Also: logged-out screens (login, activation, forgot password), in-SDK login, activation with a
 * code or an employer (employers.json, searched by GET registrations_search), new accounts,
 * password change, field_validation (rules in field_validation.json), multipart uploads and
 * documents (screens/<route>.pdf, sent as application/pdf).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class SdkApi implements HttpHandler {
    static final String PREFIX = "/sdk";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(\\w+)}}");

    private final File dir;
    private final JsonObject config;
    /** SSO token -> member; "registered" is updated in memory by registrations. */
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    /** Ids of issued JWTs that were logged out. */
    private final Set<String> revoked = new HashSet<>();
    final SdkFlows flows;

    SdkApi(File dataDir) throws IOException {
        dir = new File(dataDir, "sdk");
        config = StubServer.readJsonFile(new File(dir, "config.json")).getAsJsonObject();
        for (JsonElement m : StubServer.readJsonFile(new File(dir, "members.json")).getAsJsonObject().getAsJsonArray("members")) {
            members.put(m.getAsJsonObject().get("sso_token").getAsString(), m.getAsJsonObject().deepCopy());
        }
        flows = new SdkFlows(this, dir);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length()).replaceAll("/+", "/");
            path = path.startsWith("/") ? path.substring(1) : path;
            String method = exchange.getRequestMethod();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject data = !"POST".equals(method) ? query(exchange)
                    : type != null && type.startsWith("multipart/") ? multipart(StubServer.body(exchange)) : parseBody(StubServer.body(exchange));

            Object reply;
            if (!config.get("api_key").getAsString().equals(exchange.getRequestHeaders().getFirst("Gardafen-API-Request-Token"))) {
                reply = error(1, "The authentication token passed is not valid.");
            } else if (path.equals("authentication/logout") ? !"DELETE".equals(method) : !"POST".equals(method) && !"GET".equals(method)) {
                StubServer.sendJson(exchange, 405, error(0, "Method not allowed."));
                return;
            } else {
                flows.host = exchange.getRequestHeaders().getFirst("Host");
                reply = route(path, data, exchange.getRequestHeaders().get("Authorization"));
            }
            if (reply instanceof File) {
                StubServer.send(exchange, 200, "application/pdf", Files.readAllBytes(((File) reply).toPath()));
                return;
            }
            if (reply instanceof JsonArray) {
                StubServer.sendJson(exchange, 200, reply);
                return;
            }
            JsonObject json = (JsonObject) reply;
            if (json.has(SdkFlows.WAIT)) {
                flows.answerLater(exchange, json.get(SdkFlows.WAIT).getAsInt());
                return;
            }
            int code = json.has("error_code") ? json.get("error_code").getAsInt() : 0;
            StubServer.sendJson(exchange, path.startsWith("screens/") && code != 0 ? (code == 5 ? 404 : code == 22 ? 403 : code == 500 ? 500 : code <= 1 || code == 20 || code == 21 ? 401 : 422) : 200, json);
        } catch (RuntimeException | GeneralSecurityException e) {
            StubServer.sendJson(exchange, 500, error(500, "Uncaught Exception - internal error."));
        }
    }

    private synchronized Object route(String path, JsonObject data, List<String> authorization)
            throws IOException, GeneralSecurityException {
        switch (path) {
            case "screens/authentication/login": {
                JsonObject member = memberByUsername(str(data, "username"));
                if (!"Y".equals(str(data, "device_login"))) {
                    return errors("Please update the app to log in.");
                }
                if (member == null || !member.get("password").getAsString().equals(str(data, "password"))) {
                    return errors("Invalid username and/or password.");
                }
                JsonObject reply = screens("screens/dashboard", member, true);
                // asked to remember the username, the reply leaves the session its log-in screen, whose data holds it
                if ("Y".equals(str(data, "remember_user"))) {
                    reply.getAsJsonArray("screens").asList().removeIf(s -> "AuthorizationLogin".equals(str(s.getAsJsonObject(), "name")));
                }
                return reply;
            }
            case "screens/authentication/forgot_password": {
                JsonObject member = memberByUsername(str(data, "username"));
                return member == null ? errors("We could not find an account with that username.")
                        : screens("screens/authentication/forgot_password", member, false);
            }
            case "registrations_search": {
                JsonObject reply = new JsonObject();
                JsonArray tags = new JsonArray();
                String term = String.valueOf(str(data, "term")).toLowerCase();
                for (JsonElement e : readJson("employers.json").getAsJsonArray("employers")) {
                    if (e.getAsJsonObject().get("tag_name").getAsString().toLowerCase().contains(term)) {
                        tags.add(e);
                    }
                }
                reply.add("tags", tags);
                return reply;
            }
            case "screens/activation/code":
            case "screens/activation/registrations_search_results": {
                for (JsonElement e : readJson("employers.json").getAsJsonArray("employers")) {
                    JsonObject employer = e.getAsJsonObject();
                    if (employer.get("code").getAsString().equalsIgnoreCase(String.valueOf(str(data, "code")))
                            || employer.get("tag_name").getAsString().equals(str(data, "tag_name"))) {
                        return screenFile("screens/activation/account", employer);
                    }
                }
                return errors(path.endsWith("code") ? "That code is not valid." : "A valid company name must be selected");
            }
            case "screens/activation/create_account": {
                String message = fieldError("username", str(data, "username"));
                if (message == null && !String.valueOf(str(data, "password")).equals(str(data, "password_confirmation"))) {
                    message = "The passwords do not match.";
                }
                if (message != null) {
                    return errors(message);
                }
                JsonObject member = new JsonObject();
                int id = members.size() + 1;
                member.addProperty("sso_token", UUID.randomUUID().toString());
                member.addProperty("valid", true);
                member.addProperty("registered", true);
                member.addProperty("person_id", 5000 + id);
                member.addProperty("domain_id", 7000 + id);
                member.addProperty("domain", "members");
                for (String key : new String[] {"first_nm", "last_nm", "user_nm", "password", "employer"}) {
                    member.addProperty(key, str(data, key.equals("user_nm") ? "username" : key));
                }
                members.put(member.get("sso_token").getAsString(), member);
                return screens("screens/dashboard", member, true);
            }
            case "field_validation": {
                JsonObject reply = new JsonObject();
                String message = fieldError(str(data, "field_name"), str(data, "value"));
                if (message != null) {
                    reply.addProperty("error", message);
                }
                return reply;
            }
            case "authentication/token_login":
                return tokenLogin(str(data, "sso_token"));
            case "screens/sdk/registration":
                return register(data);
            case "settings":
                return readJson("settings.json");
            case "screens/background_download":
                return readJson("screens/background_download.json");
            default:
                break;
        }

        // everything else acts for a member: the JWT this server issued, or on a screen call an SSO
        // token of a registered member (the reply then carries a new JWT)
        JsonObject auth = jwtClaims(authorization);
        JsonObject member;
        boolean issue = false;
        if (auth == null && hasBearer(authorization)) {
            return error(21, "Login Expired.");
        } else if (auth != null) {
            member = memberById(auth.get("member_id").getAsInt());
        } else if (path.startsWith("screens/") && str(data, "sso_token") != null) {
            member = members.get(str(data, "sso_token"));
            if (member == null || !member.get("valid").getAsBoolean() || !member.get("registered").getAsBoolean()) {
                return error(20, "Access Denied.");
            }
            issue = true;
        } else {
            return error(20, "Access Denied.");
        }
        if (member == null || (data.has("logged_in_member_id")
                && data.get("logged_in_member_id").getAsInt() != member.get("domain_id").getAsInt())) {
            return error(20, "Access Denied.");
        }

        switch (path) {
            case "authentication/token_refresh": {
                JsonObject reply = new JsonObject();
                reply.add("authentication", authentication(member));
                return reply;
            }
            case "authentication/logout":
                revoked.add(auth.get("jti").getAsString());
                return new JsonObject();
            case "campaigns": {
                JsonObject reply = new JsonObject();
                JsonArray list = new JsonArray();
                for (JsonElement c : readJson("campaigns.json").getAsJsonArray("campaigns")) {
                    JsonObject campaign = c.getAsJsonObject().deepCopy();
                    campaign.remove("geofences");
                    list.add(campaign);
                }
                reply.add("campaigns", list);
                return reply;
            }
            case "geofences": {
                JsonObject reply = new JsonObject();
                reply.add("geofences", new JsonArray());
                for (JsonElement c : readJson("campaigns.json").getAsJsonArray("campaigns")) {
                    if (c.getAsJsonObject().get("name").getAsString().equals(str(data, "campaign"))) {
                        reply.add("geofences", c.getAsJsonObject().get("geofences"));
                    }
                }
                return reply;
            }
            case "screens/logged_in_background_download":
                return screens("screens/dashboard", member, false);
            case "screens/account_settings/password":
                if (!String.valueOf(str(data, "old_password")).equals(str(member, "password"))) {
                    return error(3, "Your current password is not correct.");
                }
                if (!String.valueOf(str(data, "password")).equals(str(data, "password_confirmation"))) {
                    return error(25, "The new passwords do not match.");
                }
                member.addProperty("password", str(data, "password"));
                return new JsonObject();
            case "screens/account_settings/pin":
                member.addProperty("pin_enabled", "Y");
                return new JsonObject();
            case "screens/account_settings/contact_preferences":
                for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                    if (e.getKey().endsWith("_notifications")) {
                        member.add(e.getKey(), e.getValue());
                    }
                }
                return screens("screens/account_settings", member, false);
            case "screens/photos/upload": {
                JsonObject reply = new JsonObject();
                reply.add("uploaded", data.get("files"));
                return reply;
            }
            default: {
                JsonElement flow = flows.route(path, data, member);
                if (flow != null) {
                    return flow;
                }
                File pdf = new File(dir, path + ".pdf");
                return path.contains("..") || !pdf.isFile() ? screens(path, member, issue) : pdf;
            }
        }
    }

    /** The message field_validation.json gives a value of the named field, or null when valid. */
    private String fieldError(String field, String value) throws IOException {
        JsonObject rule = field == null ? null : readJson("field_validation.json").getAsJsonObject(field);
        if (rule == null) {
            return null;
        }
        if (value == null || !value.matches(rule.get("pattern").getAsString())) {
            return rule.get("message").getAsString();
        }
        return rule.has("unique") && memberByUsername(value) != null ? rule.get("unique").getAsString() : null;
    }

    private JsonObject memberByUsername(String username) {
        for (JsonObject m : members.values()) {
            if (m.has("password") && m.get("user_nm").getAsString().equalsIgnoreCase(String.valueOf(username))) {
                return m;
            }
        }
        return null;
    }

    /** A refusal the member can correct: shown in the screen's banner. */
    static JsonObject errors(String message) {
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(message);
        reply.add("errors", list);
        return reply;
    }

    /** A multipart upload's parts: each part's name with its file name (and member_id when sent), under "files". */
    private static JsonObject multipart(String body) {
        JsonObject data = new JsonObject();
        JsonArray files = new JsonArray();
        Matcher m = Pattern.compile("Content-Disposition: form-data; name=\"?([^;\"\r\n]+)\"?; filename=\"?([^\"\r\n ]+)\"?( member_id=(\\S+))?").matcher(body);
        while (m.find()) {
            JsonObject file = new JsonObject();
            file.addProperty("name", m.group(1));
            file.addProperty("filename", m.group(2));
            if (m.group(4) != null) {
                file.addProperty("member_id", m.group(4));
            }
            files.add(file);
        }
        data.add("files", files);
        return data;
    }

    private JsonObject tokenLogin(String ssoToken) throws GeneralSecurityException {
        JsonObject member = ssoToken == null ? null : members.get(ssoToken);
        JsonObject reply = new JsonObject();
        if (member == null || !member.get("valid").getAsBoolean() || !member.get("registered").getAsBoolean()) {
            reply.addProperty("response_code", 100);
            reply.addProperty("valid", member != null && member.get("valid").getAsBoolean());
            reply.addProperty("registered", false);
            return reply;
        }
        reply.addProperty("valid", true);
        reply.addProperty("registered", true);
        for (String key : new String[] {"display_brand", "display_contact_phone", "display_email"}) {
            reply.add(key, config.get(key));
        }
        reply.add("authentication", authentication(member));
        reply.add("member", memberJson(member));
        return reply;
    }

    private Object register(JsonObject data) throws IOException, GeneralSecurityException {
        JsonObject member = str(data, "sso_token") == null ? null : members.get(str(data, "sso_token"));
        if (member == null || !member.get("valid").getAsBoolean()) {
            return error(22, "Not Eligible for Registration.");
        }
        member.addProperty("registered", true);
        String next = str(data, "post_registration_path");
        String route = next == null || next.isEmpty() ? "screens/dashboard" : next.replaceAll("^/+", "");
        // the route is answered as after a log in (a flow's route with the member's data), with a new JWT
        JsonElement flow = flows.route(route, data, member);
        return flow == null ? screens(route, member, true)
                : flow.isJsonObject() && flow.getAsJsonObject().has("response_data") ? signIn(flow.getAsJsonObject(), member) : flow;
    }

    /** The screens of a route for a member, with the member in response_data, signed in (signIn) when asked. */
    JsonObject screens(String route, JsonObject member, boolean issue) throws IOException, GeneralSecurityException {
        JsonObject reply = screenFile(route, member);
        if (reply.has("error_code")) {
            return reply;
        }
        flows.video.upcoming(route, reply, member);
        JsonObject responseData = new JsonObject();
        responseData.add("member", memberJson(member));
        reply.add("response_data", responseData);
        return issue ? signIn(reply, member) : reply;
    }

    /** A reply that signs the member in: a new JWT, and the member as primary_member, which the SDK's login builds its profile from. */
    private JsonObject signIn(JsonObject reply, JsonObject member) throws GeneralSecurityException {
        JsonObject responseData = reply.getAsJsonObject("response_data");
        responseData.add("authentication", authentication(member));
        responseData.add("primary_member", memberJson(member));
        return reply;
    }

    /** The screens file of a route with "{{name}}" filled from the values (or config.json). */
    private JsonObject screenFile(String route, JsonObject member) throws IOException {
        File file = new File(dir, route + ".json");
        if (route.contains("..") || !file.isFile()) {
            return error(5, "Record not found.");
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer filled = new StringBuffer();
        while (m.find()) {
            JsonElement value = member.has(m.group(1)) ? member.get(m.group(1)) : config.get(m.group(1));
            String s = value == null ? "" : StubServer.GSON.toJson(value.getAsString());
            m.appendReplacement(filled, Matcher.quoteReplacement(s.isEmpty() ? "" : s.substring(1, s.length() - 1)));
        }
        m.appendTail(filled);
        return JsonParser.parseString(filled.toString()).getAsJsonObject();
    }

    private JsonObject authentication(JsonObject member) throws GeneralSecurityException {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.add("sub", member.get("person_id"));
        claims.add("member_id", member.get("domain_id"));
        claims.addProperty("role", "Member");
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + config.get("jwt_lifetime_seconds").getAsLong());
        claims.addProperty("jti", UUID.randomUUID().toString());
        String unsigned = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64(claims.toString().getBytes(StandardCharsets.UTF_8));

        JsonObject auth = new JsonObject();
        auth.addProperty("jwt_token", unsigned + "." + b64(sign(unsigned)));
        auth.add("domain_id", member.get("domain_id"));
        auth.add("domain", member.get("domain"));
        auth.add("person_id", member.get("person_id"));
        auth.add("member_id", member.get("domain_id"));
        auth.addProperty("role", "Member");
        return auth;
    }

    /** The claims of the first Bearer token that this server signed, that has not expired and was not logged out. */
    private JsonObject jwtClaims(List<String> authorization) throws GeneralSecurityException {
        if (authorization == null) {
            return null;
        }
        for (String header : authorization) {
            if (!header.startsWith("Bearer ")) {
                continue;
            }
            String[] parts = header.substring(7).trim().split("\\.");
            if (parts.length != 3
                    || !MessageDigest.isEqual(b64(sign(parts[0] + "." + parts[1])).getBytes(StandardCharsets.UTF_8),
                    parts[2].getBytes(StandardCharsets.UTF_8))) {
                continue;
            }
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000 && !revoked.contains(claims.get("jti").getAsString())) {
                return claims;
            }
        }
        return null;
    }

    private static boolean hasBearer(List<String> authorization) {
        if (authorization != null) {
            for (String header : authorization) {
                if (header.startsWith("Bearer ")) {
                    return true;
                }
            }
        }
        return false;
    }

    private byte[] sign(String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(config.get("jwt_secret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private JsonObject memberById(int domainId) {
        for (JsonObject m : members.values()) {
            if (m.get("domain_id").getAsInt() == domainId) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject memberJson(JsonObject member) {
        JsonObject json = new JsonObject();
        for (String key : new String[] {"first_nm", "last_nm", "user_nm", "domain_id", "person_id"}) {
            json.add(key, member.get(key));
        }
        return json;
    }

    private JsonObject readJson(String name) throws IOException {
        return StubServer.readJsonFile(new File(dir, name)).getAsJsonObject();
    }

    static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("error", message);
        JsonArray errors = new JsonArray();
        errors.add(message);
        reply.add("errors", errors);
        return reply;
    }

    private static JsonObject parseBody(String body) {
        JsonElement json = body.trim().isEmpty() ? null : JsonParser.parseString(body);
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject query(HttpExchange exchange) throws IOException {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> e : StubServer.params(exchange.getRequestURI().getRawQuery()).entrySet()) {
            json.addProperty(e.getKey(), e.getValue());
        }
        return json;
    }

    static String str(JsonObject data, String key) {
        JsonElement value = data.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
