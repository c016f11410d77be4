/*
 * The main JSON API under /api/ (the paths of the app's BenefitsApiService). Works on the data files
 * in data/api: members.json (members with their passwords, codes and data; group members who may
 * still register), catalog.json (benefits, banners, providers, states, FAQs) and config.json (the
 * secret the app encrypts passwords with). Everything posted is kept in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class MainApi implements HttpHandler {
    static final String PREFIX = "/api/";
    private static final long TOKEN_LIFETIME_MS = 24L * 60 * 60 * 1000;

    private final JsonArray members;
    private final JsonArray eligible;
    private final JsonObject catalog;
    private final String secretKey;
    /** token issued at sign-in → the member's record in {@link #members} */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private int nextId = 7000;

    MainApi(File dataDir) throws IOException {
        File dir = new File(dataDir, "api");
        JsonObject data = StubServer.readJsonFile(new File(dir, "members.json")).getAsJsonObject();
        members = data.getAsJsonArray("members");
        eligible = data.getAsJsonArray("eligible");
        catalog = StubServer.readJsonFile(new File(dir, "catalog.json")).getAsJsonObject();
        secretKey = StubServer.readJsonFile(new File(dir, "config.json")).getAsJsonObject().get("secretKey").getAsString();
    }

    /** A reply: HTTP status and the JSON sent. */
    private static final class Reply {
        final int status;
        final Object json;

        Reply(int status, Object json) {
            this.status = status;
            this.json = json;
        }
    }

    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            String query = exchange.getRequestURI().getRawQuery();
            String body = StubServer.body(exchange);
            synchronized (this) {
                reply = route(exchange.getRequestMethod() + " " + path, exchange, StubServer.params(query), body);
            }
        } catch (Refused refused) {
            reply = new Reply(refused.status, envelope(false, refused.getMessage(), null));
        } catch (RuntimeException e) {
            reply = new Reply(400, envelope(false, "The request could not be read: " + e, null));
        }
        StubServer.sendJson(exchange, reply.status, reply.json);
    }

    private Reply route(String call, HttpExchange exchange, Map<String, String> query, String body) throws Refused {
        Matcher m;
        switch (call) {
            // sign-in, password, registration: no token
            case "POST member/login":
                return login(json(body));
            case "POST member/reset-password":
                return resetPassword(json(body));
            case "POST member/update-password":
                return updatePassword(json(body));
            case "POST member/register":
                return register(json(body));
            case "POST member/send-code":
                return sendCode(json(body));
            case "POST member/verify-code":
                return verifyCode(json(body));
            case "GET states":
                return ok(catalog.get("states"));
            case "GET faqs":
                return new Reply(200, catalog.get("faqs"));
            // the dashboard takes its token in the body
            case "POST dashboard": {
                JsonObject request = json(body);
                return dashboard(member(string(request, "token")));
            }
            default:
                break;
        }
        if ((m = match("(GET|POST) members/([^/]+)/(membership|membership/renew|nominate-provider)", call)) != null) {
            return byMemberId(m.group(2), m.group(3), json(body));
        }
        JsonObject member = member(exchange.getRequestHeaders().getFirst("Authorization"));
        switch (call) {
            case "GET member/accounts":
                return ok(list(member, "accounts"));
            case "POST member/accounts":
                return saveAccount(member, json(body));
            case "GET member/telehealth-token": {
                JsonObject token = new JsonObject();
                token.addProperty("token", "th-" + UUID.randomUUID());
                return ok(token);
            }
            case "POST member/profile":
                return updateProfile(member, json(body));
            case "GET dashboard":
                return dashboard(member);
            case "GET cards":
                return ok(list(member, "cards"));
            case "POST cards/delete":
                return deleteById(member, "cards", json(body).get("id"), "The card was deleted.");
            case "GET insurance-cards":
                return ok(list(member, "insuranceCards"));
            case "POST insurance-cards/field":
                return saveInsuranceField(member, json(body));
            case "POST insurance-cards/plan":
                return changeInsurancePlan(member, json(body));
            case "GET notifications":
                return ok(list(member, "notifications"));
            case "POST notifications/delete":
                return deleteById(member, "notifications", json(body).get("id"), "The notification was deleted.");
            case "POST notifications/read":
                return markRead(member, json(body));
            case "GET dependents":
                return ok(list(member, "dependents"));
            case "POST dependents/invite":
                return inviteDependent(member, json(body));
            case "POST providers/search":
                return searchProviders(member, json(body));
            case "POST providers/favorites":
                return ok(favorites(member));
            case "POST providers/favorite":
                return setFavorite(member, json(body));
            case "GET member/payment-information":
                return ok(member.has("paymentInformation") ? member.get("paymentInformation") : new JsonObject());
            case "POST support/report-bug":
                return new Reply(200, envelope(true, "Thank you, your report was sent.", null));
            default:
                break;
        }
        if ((m = match("POST member/accounts/([^/]+)/login", call)) != null) {
            return switchAccount(member, m.group(1));
        }
        if ((m = match("GET benefits/([^/]+)", call)) != null) {
            return ok(benefit(m.group(1)));
        }
        if ((m = match("GET benefits/([^/]+)/specialities", call)) != null) {
            JsonObject specialities = catalog.getAsJsonObject("specialities");
            return ok(specialities.has(m.group(1)) ? specialities.get(m.group(1)) : new JsonArray());
        }
        throw new Refused(404, "No such operation: " + call);
    }

    // sign-in, password, registration

    private Reply login(JsonObject request) throws Refused {
        JsonObject record = byEmail(string(request, "email"));
        String password = decrypt(string(request, "password"));
        if (record == null || password == null || !password.equals(string(record, "password"))) {
            return refusal("ERR-001", "The email or password you entered is incorrect.", null);
        }
        JsonObject member = record.getAsJsonObject("member");
        if (record.get("disabled").getAsBoolean()) {
            return refusal("ERR-025", "This account has been disabled. Please call member services.", member);
        }
        if (!member.get("isConfirmationCodeValidated").getAsBoolean()) {
            return refusal("ERR-002", "Please verify your account with the code we sent you.", member);
        }
        if (member.get("isAccountLocked").getAsBoolean()) {
            return refusal("ERR-003", "Your account is locked. Please set a new password.", member);
        }
        return signIn(record);
    }

    /** Issues a token and replies with the member. */
    private Reply signIn(JsonObject record) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, record);
        JsonObject member = record.getAsJsonObject("member").deepCopy();
        long now = System.currentTimeMillis();
        member.addProperty("token", token);
        member.addProperty("serverTime", timestamp(now));
        member.addProperty("tokenExpiry", timestamp(now + TOKEN_LIFETIME_MS));
        JsonObject reply = envelope(true, "Signed in.", member);
        reply.addProperty("statusCode", "SUC-000");
        return new Reply(200, reply);
    }

    private static Reply refusal(String statusCode, String message, JsonObject member) {
        JsonObject reply = envelope(false, message, member);
        reply.addProperty("messageCode", statusCode);
        reply.addProperty("statusCode", statusCode);
        return new Reply(200, reply);
    }

    private Reply resetPassword(JsonObject request) {
        JsonObject record = byEmail(string(request, "emailId"));
        if (record == null) {
            return new Reply(200, envelope(false, "No account was found for this email address.", null));
        }
        record.addProperty("resetRequested", true);
        return new Reply(200, envelope(true, "A verification code has been sent to your email address.", null));
    }

    /** The one-time code and the new password; unlocks a locked account. */
    private Reply updatePassword(JsonObject request) {
        JsonObject record = byEmail(string(request, "emailId"));
        if (record == null) {
            return new Reply(200, envelope(false, "No account was found for this email address.", null));
        }
        if (!string(record, "verificationCode").equals(string(request, "oneTimePassword"))) {
            return new Reply(200, envelope(false, "The verification code is not valid.", null));
        }
        String password = decryptOrPlain(string(request, "password"));
        if (password == null || password.isEmpty()) {
            return new Reply(200, envelope(false, "Please enter a new password.", null));
        }
        record.addProperty("password", password);
        JsonObject member = record.getAsJsonObject("member");
        member.addProperty("isAccountLocked", false);
        member.addProperty("isConfirmationCodeValidated", true);
        return new Reply(200, envelope(true, "Your password has been changed.", null));
    }

    private Reply register(JsonObject request) {
        String email = string(request, "email");
        if (email == null || byEmail(email) != null) {
            return new Reply(200, envelope(false, "An account with this email address already exists.", null));
        }
        String password = decrypt(string(request, "password"));
        if (password == null) {
            return new Reply(200, envelope(false, "The password could not be read.", null));
        }
        JsonObject match = null;
        for (JsonElement e : eligible) {
            JsonObject candidate = e.getAsJsonObject();
            if (string(candidate, "groupId").equalsIgnoreCase(String.valueOf(string(request, "groupId")))
                    && string(candidate, "memberId").equals(string(request, "memberId"))) {
                match = candidate;
            }
        }
        if (match == null) {
            return new Reply(200, envelope(false, "We could not find a member with this group ID and member ID.", null));
        }
        if (match.has("registered")) {
            return new Reply(200, envelope(false, "This member has already registered.", null));
        }
        match.addProperty("registered", true);
        JsonObject template = members.get(0).getAsJsonObject().getAsJsonObject("member").deepCopy();
        template.addProperty("isConfirmationCodeValidated", false);
        template.addProperty("isAccountLocked", false);
        JsonObject profile = template.getAsJsonObject("profile");
        profile.addProperty("id", Integer.parseInt(string(match, "memberId")));
        profile.addProperty("memberId", string(match, "memberId"));
        profile.addProperty("originalMemberId", string(match, "memberId"));
        profile.addProperty("groupId", string(match, "groupId"));
        profile.addProperty("firstName", string(request, "firstName"));
        profile.addProperty("lastName", string(request, "lastName"));
        profile.addProperty("email", email);
        profile.addProperty("phone", string(request, "phone"));
        JsonObject record = new JsonObject();
        record.addProperty("email", email);
        record.addProperty("password", password);
        record.addProperty("disabled", false);
        record.addProperty("verificationCode", string(match, "verificationCode"));
        record.add("member", template);
        members.add(record);
        return new Reply(200, envelope(true, "Your account has been created. We sent you a verification code.", null));
    }

    private Reply sendCode(JsonObject request) {
        JsonObject record = byEmail(string(request, "email"));
        if (record == null) {
            return new Reply(200, envelope(false, "No account was found for this email address.", null));
        }
        return new Reply(200, envelope(true, "A verification code has been sent.", null));
    }

    private Reply verifyCode(JsonObject request) {
        JsonObject record = byEmail(string(request, "email"));
        if (record == null || !string(record, "verificationCode").equals(string(request, "confirmationCode"))) {
            return new Reply(200, envelope(false, "The verification code is not valid.", null));
        }
        record.getAsJsonObject("member").addProperty("isConfirmationCodeValidated", true);
        return new Reply(200, envelope(true, "Your account has been verified.", null));
    }

    // member

    private Reply switchAccount(JsonObject member, String accountId) throws Refused {
        for (JsonElement e : list(member, "accounts")) {
            if (string(e.getAsJsonObject(), "id").equals(accountId) || string(e.getAsJsonObject(), "memberId").equals(accountId)) {
                String memberId = string(e.getAsJsonObject(), "memberId");
                for (JsonElement r : members) {
                    JsonObject record = r.getAsJsonObject();
                    if (memberId.equals(string(record.getAsJsonObject("member").getAsJsonObject("profile"), "memberId"))) {
                        return signIn(record);
                    }
                }
            }
        }
        JsonObject reply = envelope(false, "This account is not linked to you.", null);
        reply.addProperty("statusCode", "ERR-404");
        return new Reply(200, reply);
    }

    /** Links an account; a request for an account already linked unlinks it. */
    private Reply saveAccount(JsonObject member, JsonObject request) {
        JsonArray accounts = list(member, "accounts");
        String id = string(request, "id");
        for (int i = 0; i < accounts.size(); i++) {
            if (id != null && id.equals(string(accounts.get(i).getAsJsonObject(), "id"))) {
                accounts.remove(i);
                return new Reply(200, envelope(true, "The account was removed.", null));
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", nextId++);
        account.addProperty("groupName", string(request, "groupId"));
        account.addProperty("groupId", string(request, "groupId"));
        account.addProperty("memberId", string(request, "originalMemberId"));
        account.addProperty("isActive", false);
        account.addProperty("allowRenewal", false);
        accounts.add(account);
        return new Reply(200, envelope(true, "The account was added.", null));
    }

    private Reply updateProfile(JsonObject member, JsonObject request) {
        JsonObject profile = member.getAsJsonObject("member").getAsJsonObject("profile");
        for (String key : new String[]{"homeAddress", "billingAddress", "isHomeAndBillingSame", "dob"}) {
            if (request.has(key)) {
                profile.add(key, request.get(key));
            }
        }
        if (request.has("phoneNumber")) {
            profile.add("phone", request.get("phoneNumber"));
        }
        JsonObject data = new JsonObject();
        data.add("homeAddress", profile.get("homeAddress"));
        data.add("phoneNumber", profile.get("phone"));
        data.add("dob", profile.get("dob"));
        return ok(data);
    }

    private Reply byMemberId(String memberId, String operation, JsonObject request) throws Refused {
        JsonObject record = null;
        for (JsonElement e : members) {
            if (memberId.equals(string(e.getAsJsonObject().getAsJsonObject("member").getAsJsonObject("profile"), "memberId"))) {
                record = e.getAsJsonObject();
            }
        }
        if (record == null) {
            throw new Refused(404, "No member " + memberId + ".");
        }
        switch (operation) {
            case "membership":
                return ok(record.has("membership") ? record.get("membership") : new JsonObject());
            case "membership/renew": {
                JsonObject membership = record.has("membership") ? record.getAsJsonObject("membership") : new JsonObject();
                membership.addProperty("isExpired", false);
                record.add("membership", membership);
                return new Reply(200, envelope(true, "Your membership has been renewed.", null));
            }
            default:
                list(record, "nominations").add(request);
                return new Reply(200, envelope(true, "Thank you for your nomination.", null));
        }
    }

    // dashboard, benefits, cards

    private Reply dashboard(JsonObject record) {
        JsonObject data = new JsonObject();
        JsonObject allBenefits = new JsonObject();
        allBenefits.add("benefits", catalog.get("benefits"));
        data.add("allBenefits", allBenefits);
        data.addProperty("allowBuyUp", false);
        data.add("buyUpUrl", catalog.get("buyUpUrl"));
        data.add("dashboardNote", catalog.get("dashboardNote"));
        data.add("articles", catalog.get("articles"));
        data.add("favouritesProvider", favorites(record));
        JsonObject home = record.getAsJsonObject("member").getAsJsonObject("profile").getAsJsonObject("homeAddress");
        JsonArray near = new JsonArray();
        for (JsonElement p : catalog.getAsJsonArray("providers")) {
            if (home != null && string(p.getAsJsonObject(), "city").equals(string(home, "city"))) {
                near.add(provider(record, p.getAsJsonObject()));
            }
        }
        data.add("providersNearYou", near);
        return ok(data);
    }

    private JsonObject benefit(String code) throws Refused {
        for (JsonElement b : catalog.getAsJsonArray("benefits")) {
            if (code.equals(string(b.getAsJsonObject(), "benefitCode"))) {
                return b.getAsJsonObject();
            }
        }
        throw new Refused(404, "No benefit " + code + ".");
    }

    private Reply saveInsuranceField(JsonObject member, JsonObject request) {
        String planId = string(request, "planId");
        for (JsonObject plan : plans(member)) {
            if (string(plan, "planId").equals(planId)) {
                for (JsonElement sent : array(request, "fieldDetails")) {
                    for (JsonElement field : plan.getAsJsonArray("fieldDetails")) {
                        if (string(field.getAsJsonObject(), "fieldId").equals(string(sent.getAsJsonObject(), "fieldId"))) {
                            field.getAsJsonObject().add("value", sent.getAsJsonObject().get("value"));
                        }
                    }
                }
                return new Reply(200, envelope(true, "Saved.", null));
            }
        }
        return new Reply(200, envelope(false, "No plan " + planId + ".", null));
    }

    private Reply changeInsurancePlan(JsonObject member, JsonObject request) {
        for (JsonElement c : list(member, "insuranceCards")) {
            if (string(c.getAsJsonObject(), "cardId").equals(string(request, "cardId"))) {
                for (JsonElement plan : c.getAsJsonObject().getAsJsonArray("planDetails")) {
                    plan.getAsJsonObject().addProperty("isSelected", string(plan.getAsJsonObject(), "planId").equals(string(request, "planId")));
                }
                return new Reply(200, envelope(true, "Your plan was changed.", null));
            }
        }
        return new Reply(200, envelope(false, "No card " + string(request, "cardId") + ".", null));
    }

    private Iterable<JsonObject> plans(JsonObject member) {
        java.util.List<JsonObject> plans = new java.util.ArrayList<>();
        for (JsonElement c : list(member, "insuranceCards")) {
            for (JsonElement plan : c.getAsJsonObject().getAsJsonArray("planDetails")) {
                plans.add(plan.getAsJsonObject());
            }
        }
        return plans;
    }

    // notifications, dependents

    private Reply markRead(JsonObject member, JsonObject request) {
        for (JsonElement n : list(member, "notifications")) {
            if (string(n.getAsJsonObject(), "id").equals(string(request, "id"))) {
                n.getAsJsonObject().addProperty("isRead", true);
                return new Reply(200, envelope(true, "", null));
            }
        }
        return new Reply(200, envelope(false, "No notification " + string(request, "id") + ".", null));
    }

    /** Invites a new dependent, or changes the invitation of one already listed. */
    private Reply inviteDependent(JsonObject member, JsonObject request) {
        JsonArray dependents = list(member, "dependents");
        String uniqueId = string(request, "uniqueId");
        for (JsonElement d : dependents) {
            if (uniqueId != null && uniqueId.equals(string(d.getAsJsonObject(), "uniqueId"))) {
                d.getAsJsonObject().add("inviteStatus", request.get("inviteStatus"));
                if (request.has("email")) {
                    d.getAsJsonObject().add("email", request.get("email"));
                }
                return new Reply(200, envelope(true, "The invitation was updated.", null));
            }
        }
        JsonObject dependent = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "middleInitial", "relationship", "dob", "email", "gender", "inviteStatus"}) {
            dependent.add(key, request.get(key));
        }
        dependent.addProperty("uniqueId", "D-" + nextId++);
        dependents.add(dependent);
        return new Reply(200, envelope(true, "The invitation was sent.", null));
    }

    // providers

    private Reply searchProviders(JsonObject member, JsonObject request) {
        String benefitCode = string(request, "benefitCode");
        String name = string(request, "providerName");
        String zip = string(request, "zipCode");
        String city = string(request, "city");
        String specialty = string(request, "specialty");
        JsonArray found = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("providers")) {
            JsonObject p = e.getAsJsonObject();
            if (has(benefitCode) && !benefitCode.equals(string(p, "benefitName"))
                    || has(name) && !(string(p, "providerName") + " " + string(p, "facilityName")).toLowerCase().contains(name.toLowerCase())
                    || has(zip) && !zip.equals(string(p, "zip"))
                    || has(city) && !city.equalsIgnoreCase(string(p, "city"))
                    || has(specialty) && !specialty.equalsIgnoreCase(string(p, "speciality"))) {
                continue;
            }
            found.add(provider(member, p));
        }
        return ok(found);
    }

    private JsonArray favorites(JsonObject member) {
        JsonArray favorites = new JsonArray();
        for (JsonElement id : list(member, "favoriteProviders")) {
            for (JsonElement p : catalog.getAsJsonArray("providers")) {
                if (id.getAsString().equals(string(p.getAsJsonObject(), "uniqueId"))) {
                    favorites.add(provider(member, p.getAsJsonObject()));
                }
            }
        }
        return favorites;
    }

    /** A provider as this member sees it (isFavorite). */
    private JsonObject provider(JsonObject member, JsonObject provider) {
        JsonObject copy = provider.deepCopy();
        copy.addProperty("isFavorite", list(member, "favoriteProviders").contains(provider.get("uniqueId")));
        return copy;
    }

    private Reply setFavorite(JsonObject member, JsonObject request) {
        JsonPrimitive id = new JsonPrimitive(String.valueOf(string(request, "providerId")));
        JsonArray favorites = list(member, "favoriteProviders");
        favorites.remove(id);
        if (request.has("isFavorite") && request.get("isFavorite").getAsBoolean()) {
            favorites.add(id);
        }
        return new Reply(200, envelope(true, "", null));
    }

    private Reply deleteById(JsonObject member, String listName, JsonElement id, String message) {
        JsonArray items = list(member, listName);
        for (int i = 0; i < items.size(); i++) {
            if (id != null && string(items.get(i).getAsJsonObject(), "id").equals(id.getAsString())) {
                items.remove(i);
                return new Reply(200, envelope(true, message, null));
            }
        }
        return new Reply(200, envelope(false, "Nothing to delete with id " + id + ".", null));
    }

    // passwords, tokens and helpers

    /** The member record of a token issued at sign-in ("Bearer …" or bare). */
    private JsonObject member(String token) throws Refused {
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring("Bearer ".length());
        }
        JsonObject record = token == null ? null : sessions.get(token.trim());
        if (record == null) {
            throw new Refused(401, "Your session has expired. Please sign in again.");
        }
        return record;
    }

    /** Undoes the app's 3DES (key MD5(secret) padded to 24 bytes, ECB, PKCS#7 = PKCS#5 on 8-byte blocks, Base64). */
    private String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8));
            byte[] key = Arrays.copyOf(digest, 24);
            System.arraycopy(key, 0, key, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A password sent encrypted, or as typed where the screen sends it so. */
    private String decryptOrPlain(String password) {
        String decrypted = decrypt(password);
        return decrypted != null ? decrypted : password;
    }

    private JsonObject byEmail(String email) {
        for (JsonElement e : members) {
            if (email != null && email.trim().equalsIgnoreCase(string(e.getAsJsonObject(), "email"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray list(JsonObject record, String name) {
        if (!record.has(name)) {
            record.add(name, new JsonArray());
        }
        return record.getAsJsonArray(name);
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject json(String body) {
        return body.isEmpty() ? new JsonObject() : StubServer.GSON.fromJson(body, JsonObject.class);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean has(String value) {
        return value != null && !value.trim().isEmpty();
    }

    private static Matcher match(String regex, String call) {
        Matcher m = Pattern.compile(regex).matcher(call);
        return m.matches() ? m : null;
    }

    static JsonObject envelope(boolean success, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("identity", 0);
        reply.addProperty("message", message);
        reply.addProperty("messageCode", success ? "SUC-000" : "ERR-000");
        reply.addProperty("isSuccess", success);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static Reply ok(JsonElement data) {
        return new Reply(200, envelope(true, "", data));
    }

    private static String timestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
