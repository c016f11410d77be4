/*
 * The main JSON API under /api/ (the paths of the app's BenefitsApiService). Works on the data files
 * in data/api: members.json (members with their passwords, codes and data; group members who may
 * still register), catalog.json (benefits, banners, providers, states, FAQs) and config.json (the
 * secret the app encrypts passwords with). Everything posted is kept in memory.
 */
package stubserver;

import com.google.gson.GsonBuilder;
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
import java.util.LinkedHashMap;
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
    private final String freeBenefitsCode;
    private final JsonObject catalog;
    private final String secretKey;
    private final String savingCardTemplate;
    /** token issued at sign-in → the member's record in {@link #members} */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private int nextId = 7000;

    MainApi(File dataDir) throws IOException {
        File dir = new File(dataDir, "api");
        JsonObject data = StubServer.readJsonFile(new File(dir, "members.json")).getAsJsonObject();
        members = data.getAsJsonArray("members");
        eligible = data.getAsJsonArray("eligible");
        freeBenefitsCode = data.get("freeBenefitsVerificationCode").getAsString();
        catalog = StubServer.readJsonFile(new File(dir, "catalog.json")).getAsJsonObject();
        secretKey = StubServer.readJsonFile(new File(dir, "config.json")).getAsJsonObject().get("secretKey").getAsString();
        savingCardTemplate = new String(java.nio.file.Files.readAllBytes(new File(dir, "saving-card.html").toPath()), StandardCharsets.UTF_8);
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
            case "POST member/registration/check":
                return checkRegistration(json(body));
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
        if ((m = match("(GET|POST) members/([^/]+)/(membership|membership/renew|nominate-provider|benefits)", call)) != null) {
            return byMemberId(m.group(2), m.group(3), json(body));
        }
        JsonObject member = member(exchange.getRequestHeaders().getFirst("Authorization"));
        switch (call) {
            case "GET member/accounts":
                return ok(list(member, "accounts"));
            case "POST member/accounts":
                return saveAccount(member, json(body));
            case "POST benefits/order":
                member.add("benefitOrder", json(body).getAsJsonArray("benefitCodes"));
                return new Reply(200, envelope(true, "", null));
            case "GET server-time":
                // the clock, or the time the setting stubserver.now gives (epoch ms): a run brings a billing date near
                return ok(new JsonPrimitive(timestamp(Long.getLong("stubserver.now", System.currentTimeMillis()))));
            case "GET member/telehealth-token": {
                // the sign-on token the telehealth SDK's server (data/sdk/members.json) knows this member by
                JsonObject token = new JsonObject();
                token.add("token", member.get("telehealthToken"));
                return ok(token);
            }
            case "POST member/profile":
                return updateProfile(member, json(body));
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
            case "POST dependents/add":
                return addDependent(member, json(body));
            case "POST dependents/delete":
                return deleteDependent(member, json(body));
            case "POST providers/search":
                return searchProviders(member, json(body));
            case "POST providers/favorites":
                return ok(favorites(member));
            case "POST providers/favorite":
                return setFavorite(member, json(body));
            case "GET member/payment-information":
                return ok(member.has("paymentInformation") ? member.get("paymentInformation") : catalog.get("paymentInformation"));
            case "POST support/report-bug":
                return reportBug(member, json(body));
            case "POST member/verify-password":
                return checkPassword(member, string(json(body), "password"));
            case "POST member/change-password":
                return changePassword(member, json(body));
            case "GET benefits/specific-details":
                return ok(specificDetails());
            default:
                break;
        }
        Reply more = moreOperations(call, member, query, body);
        if (more != null) {
            return more;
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

    /** The group member a registration names (group ID and member ID), or null. */
    private JsonObject eligibleMember(JsonObject request) {
        for (JsonElement e : eligible) {
            JsonObject candidate = e.getAsJsonObject();
            if (string(candidate, "groupId").equalsIgnoreCase(String.valueOf(string(request, "groupId")))
                    && string(candidate, "memberId").equals(string(request, "memberId"))) {
                return candidate;
            }
        }
        return null;
    }

    /** A group member may register: the reply's data is the email address the group has on file. */
    private Reply checkRegistration(JsonObject request) {
        JsonObject match = eligibleMember(request);
        if (match == null) {
            return new Reply(200, envelope(false, "We could not find a member with this group ID and member ID.", null));
        }
        if (match.has("registered")) {
            return new Reply(200, envelope(false, "This member has already registered.", null));
        }
        return new Reply(200, envelope(true, "", match.get("email")));
    }

    /**
     * Registers a group member (group ID and member ID on file) or, from the free-benefits form (a
     * state chosen), anyone; the new account waits for its verification code.
     */
    private Reply register(JsonObject request) {
        String email = string(request, "email");
        if (email == null || byEmail(email) != null) {
            return new Reply(200, envelope(false, "An account with this email address already exists.", null));
        }
        String password = decrypt(string(request, "password"));
        if (password == null) {
            return new Reply(200, envelope(false, "The password could not be read.", null));
        }
        boolean freeBenefits = request.has("stateId") && request.get("stateId").getAsInt() > 0;
        JsonObject match = eligibleMember(request);
        if (!freeBenefits && match == null) {
            return new Reply(200, envelope(false, "We could not find a member with this group ID and member ID.", null));
        }
        if (match != null && match.has("registered")) {
            return new Reply(200, envelope(false, "This member has already registered.", null));
        }
        String memberId = match != null ? string(match, "memberId") : String.valueOf(200000 + nextId++);
        String groupId = match != null ? string(match, "groupId") : "FREE";
        if (match != null) {
            match.addProperty("registered", true);
        }
        JsonObject template = members.get(0).getAsJsonObject().getAsJsonObject("member").deepCopy();
        template.addProperty("isConfirmationCodeValidated", false);
        template.addProperty("isAccountLocked", false);
        JsonObject profile = template.getAsJsonObject("profile");
        profile.addProperty("id", Integer.parseInt(memberId));
        profile.addProperty("memberId", memberId);
        profile.addProperty("originalMemberId", memberId);
        profile.addProperty("groupId", groupId);
        profile.addProperty("firstName", string(request, "firstName"));
        profile.addProperty("lastName", string(request, "lastName"));
        profile.addProperty("email", email);
        profile.addProperty("phone", string(request, "phone"));
        if (freeBenefits) {
            JsonObject home = new JsonObject();
            for (JsonElement state : catalog.getAsJsonArray("states")) {
                if (state.getAsJsonObject().get("id").getAsInt() == request.get("stateId").getAsInt()) {
                    home.add("state", state.getAsJsonObject().get("abbreviation"));
                }
            }
            profile.add("homeAddress", home);
            profile.add("billingAddress", home);
        }
        JsonObject record = new JsonObject();
        record.addProperty("email", email);
        record.addProperty("password", password);
        record.addProperty("disabled", false);
        record.addProperty("verificationCode", match != null ? string(match, "verificationCode") : freeBenefitsCode);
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

    /** Links the account a group and member ID name; a request with only an account's id unlinks it. */
    private Reply saveAccount(JsonObject member, JsonObject request) {
        JsonArray accounts = list(member, "accounts");
        String groupId = string(request, "groupId");
        if (!has(groupId)) {
            for (int i = 0; i < accounts.size(); i++) {
                if (string(accounts.get(i).getAsJsonObject(), "id").equals(string(request, "id"))) {
                    accounts.remove(i);
                    return new Reply(200, envelope(true, "The account was removed.", null));
                }
            }
            return new Reply(200, envelope(false, "This account is not linked to you.", null));
        }
        String memberId = string(request, "originalMemberId");
        for (JsonElement e : members) {
            JsonObject profile = e.getAsJsonObject().getAsJsonObject("member").getAsJsonObject("profile");
            if (groupId.equalsIgnoreCase(string(profile, "groupId")) && String.valueOf(memberId).equals(string(profile, "memberId"))) {
                for (JsonElement a : accounts) {
                    if (string(a.getAsJsonObject(), "memberId").equals(memberId)) {
                        return new Reply(200, envelope(false, "This account is already linked.", null));
                    }
                }
                JsonObject account = new JsonObject();
                account.add("id", profile.get("id"));
                account.add("groupName", profile.get("groupId"));
                account.add("groupId", profile.get("groupId"));
                account.add("memberId", profile.get("memberId"));
                account.addProperty("isActive", false);
                account.addProperty("allowRenewal", false);
                accounts.add(account);
                return new Reply(200, envelope(true, "The account was added.", null));
            }
        }
        return new Reply(200, envelope(false, "We could not find a member with this group ID and member ID.", null));
    }

    /** The current password, sent encrypted as at login, must be the member's. */
    private Reply checkPassword(JsonObject member, String encrypted) {
        String password = decrypt(encrypted);
        if (password == null || !password.equals(string(member, "password"))) {
            return new Reply(200, envelope(false, "The current password you entered is incorrect.", null));
        }
        return new Reply(200, envelope(true, "", null));
    }

    private Reply changePassword(JsonObject member, JsonObject request) {
        Reply check = checkPassword(member, string(request, "oldPassword"));
        if (!((JsonObject) check.json).get("isSuccess").getAsBoolean()) {
            return check;
        }
        String password = decrypt(string(request, "newPassword"));
        if (password == null || password.isEmpty()) {
            return new Reply(200, envelope(false, "Please enter a new password.", null));
        }
        member.addProperty("password", password);
        return new Reply(200, envelope(true, "Your password has been changed.", null));
    }

    /** Keeps the report; the answer names its subject. */
    private Reply reportBug(JsonObject member, JsonObject request) {
        if (!has(string(request, "bodyContent"))) {
            return new Reply(200, envelope(false, "Please describe the problem.", null));
        }
        list(member, "bugReports").add(request);
        return new Reply(200, envelope(true, "Thank you, your report \"" + string(request, "subject") + "\" was sent.", null));
    }

    /** The catalog's benefits that take person-specific details (customBenefitType other than 0). */
    private JsonArray specificDetails() {
        JsonArray found = new JsonArray();
        for (JsonElement b : catalog.getAsJsonArray("benefits")) {
            JsonObject benefit = b.getAsJsonObject();
            if (benefit.has("customBenefitType") && benefit.get("customBenefitType").getAsInt() != 0) {
                JsonObject details = new JsonObject();
                details.add("id", benefit.get("id"));
                details.add("name", benefit.get("name"));
                details.add("benefitCode", benefit.get("benefitCode"));
                found.add(details);
            }
        }
        return found;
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
        if (record == null && operation.equals("benefits")) {
            record = member(memberId);
        }
        if (record == null) {
            throw new Refused(404, "No member " + memberId + ".");
        }
        switch (operation) {
            case "benefits": {
                JsonObject collection = new JsonObject();
                collection.add("benefits", catalog.get("benefits"));
                return ok(collection);
            }
            case "membership":
                return ok(record.has("membership") ? record.get("membership") : new JsonObject());
            case "membership/renew": {
                JsonObject membership = record.has("membership") ? record.getAsJsonObject("membership") : new JsonObject();
                membership.addProperty("isExpired", false);
                String expiration = string(membership, "expirationDate");
                if (expiration != null && expiration.matches("\\d{4}-.*")) {
                    // a year more from the date the membership ran to
                    membership.addProperty("expirationDate", (Integer.parseInt(expiration.substring(0, 4)) + 1) + expiration.substring(4));
                }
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
        allBenefits.add("benefits", orderedBenefits(record));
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

    /** The catalog's benefits, those the member has put in order first, in that order. */
    private JsonArray orderedBenefits(JsonObject record) {
        JsonArray all = catalog.getAsJsonArray("benefits");
        JsonArray order = record.has("benefitOrder") ? record.getAsJsonArray("benefitOrder") : new JsonArray();
        JsonArray ordered = new JsonArray();
        for (JsonElement code : order) {
            for (JsonElement b : all) {
                if (code.getAsString().equals(string(b.getAsJsonObject(), "benefitCode"))) {
                    ordered.add(b);
                }
            }
        }
        for (JsonElement b : all) {
            if (!ordered.contains(b)) {
                ordered.add(b);
            }
        }
        return ordered;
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
        dependent.addProperty("uniqueId", nextId++);
        dependents.add(dependent);
        return new Reply(200, envelope(true, "The invitation was sent.", null));
    }

    /**
     * Adds a dependent (uniqueId 0) or saves the listed one with that uniqueId; answers with the dependent.
     * A registration mail asked for invites the dependent (status 2, or 6 when invited before), as the invitation does.
     */
    private Reply addDependent(JsonObject member, JsonObject request) {
        JsonObject dependent = null;
        for (JsonElement d : list(member, "dependents")) {
            if (string(request, "uniqueId").equals(string(d.getAsJsonObject(), "uniqueId"))) {
                dependent = d.getAsJsonObject();
            }
        }
        if (dependent == null) {
            dependent = new JsonObject();
            dependent.addProperty("uniqueId", nextId++);
            list(member, "dependents").add(dependent);
        }
        for (String key : new String[]{"firstName", "lastName", "relationship", "dob", "email", "gender", "inviteStatus"}) {
            dependent.add(key, request.get(key));
        }
        Matcher dob = Pattern.compile("(\\d{2})-(\\d{2})-(\\d{4})").matcher(String.valueOf(string(request, "dob")));
        if (dob.matches()) {
            // the form shows MM-dd-yyyy; dates are kept as the server writes them
            dependent.addProperty("dob", dob.group(3) + "-" + dob.group(1) + "-" + dob.group(2) + "T00:00:00");
        }
        JsonObject reply = envelope(true, "The dependent was saved.", dependent);
        if (request.has("isDependentRegistrationMail") && request.get("isDependentRegistrationMail").getAsBoolean()) {
            String status = string(dependent, "inviteStatus");
            dependent.addProperty("inviteStatus", "2".equals(status) || "6".equals(status) ? 6 : 2);
            reply.addProperty("messageCode", "S".equalsIgnoreCase(string(request, "relationship")) ? "MSG_SpouseInviteSent" : "MSG_DependentInviteSent");
        }
        return new Reply(200, reply);
    }

    private Reply deleteDependent(JsonObject member, JsonObject request) {
        JsonArray dependents = list(member, "dependents");
        for (int i = 0; i < dependents.size(); i++) {
            if (string(request, "uniqueId").equals(string(dependents.get(i).getAsJsonObject(), "uniqueId"))) {
                dependents.remove(i);
                return new Reply(200, envelope(true, "The dependent was deleted.", null));
            }
        }
        return new Reply(200, envelope(false, "No dependent " + string(request, "uniqueId") + ".", null));
    }

    // providers

    private Reply searchProviders(JsonObject member, JsonObject request) {
        String benefitCode = string(request, "benefitCode");
        String name = string(request, "providerName");
        // a city-and-state search goes by those two, any other by zip code or position
        boolean cityState = request.has("IsCityState") && request.get("IsCityState").getAsBoolean();
        String zip = cityState ? null : string(request, "zipCode");
        String city = cityState ? string(request, "city") : null;
        String specialty = string(request, "specialty");
        String state = cityState ? string(request, "state") : null;
        String uniqueId = string(request, "uniqueId");
        String procedure = string(request, "procedureCode");
        double latitude = request.has("latitude") ? Double.parseDouble(string(request, "latitude")) : 0;
        double longitude = request.has("longitude") ? Double.parseDouble(string(request, "longitude")) : 0;
        JsonArray zipCentre = zipCentre(zip);
        if (zipCentre != null) {
            latitude = zipCentre.get(0).getAsDouble();
            longitude = zipCentre.get(1).getAsDouble();
        }
        // a search around the member's position or a known zip code's centre: the providers within
        // the radius, or the given number of nearest ones
        boolean nearby = (!has(zip) || zipCentre != null) && !has(city) && !has(uniqueId) && (latitude != 0 || longitude != 0);
        int nearest = has(string(request, "noOfProviders")) ? Integer.parseInt(string(request, "noOfProviders")) : 0;
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("providers")) {
            JsonObject p = e.getAsJsonObject();
            double miles = PlacesApi.miles(latitude, longitude, Double.parseDouble(string(p, "geoLat")), Double.parseDouble(string(p, "geoLong")));
            JsonObject fees = p.has("procedureFees") ? p.getAsJsonObject("procedureFees") : new JsonObject();
            if (nearby && nearest == 0 && miles > (request.has("mileRadius") ? request.get("mileRadius").getAsInt() : 25)
                    || has(procedure) && !fees.has(procedure)
                    || has(string(request, "facility")) && !string(p, "facilityName").toLowerCase().contains(string(request, "facility").toLowerCase())
                    || has(string(request, "phone")) && !string(p, "phone").equals(string(request, "phone"))
                    || has(benefitCode) && !benefitCode.equals(string(p, "benefitName"))
                    || has(name) && !(string(p, "providerName") + " " + string(p, "facilityName")).toLowerCase().contains(name.toLowerCase())
                    || has(zip) && zipCentre == null && !zip.equals(string(p, "zip"))
                    || has(city) && !city.equalsIgnoreCase(string(p, "city"))
                    || has(specialty) && !specialty.equalsIgnoreCase(string(p, "speciality"))
                    || has(state) && !state.equalsIgnoreCase(string(p, "state"))
                    || has(uniqueId) && !uniqueId.equals(string(p, "uniqueId"))) {
                continue;
            }
            JsonObject result = provider(member, p);
            if (nearby) {
                result.addProperty("distance", String.format(java.util.Locale.US, "%.1f", miles));
            }
            if (has(procedure)) {
                result.addProperty("procedureCode", procedure);
                result.add("procedureFee", fees.get(procedure));
            }
            found.add(result);
        }
        if (nearby) {
            found.sort(java.util.Comparator.comparingDouble(r -> Double.parseDouble(string(r, "distance"))));
        }
        JsonArray reply = new JsonArray();
        found.stream().limit(nearby && nearest > 0 ? nearest : found.size()).forEach(reply::add);
        return ok(reply);
    }

    /** The position [latitude, longitude] of a zip code the data knows (zipCodes), else null. */
    JsonArray zipCentre(String zip) {
        return has(zip) ? catalog.getAsJsonObject("zipCodes").getAsJsonArray(zip) : null;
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

    // compass details, payments, custom links, ratings, dental procedures, pharmacy and cabinet

    private Reply moreOperations(String call, JsonObject member, Map<String, String> query, String body) throws Refused {
        Matcher m;
        switch (call) {
            case "POST benefits/custom-cta-link": {
                JsonObject request = json(body);
                JsonObject link = new JsonObject();
                link.addProperty("link", string(catalog, "customLinkBase") + string(request, "benefitCode") + "/" + string(request, "customCTAName"));
                return ok(link);
            }
            case "POST cards":
            case "POST cards/edit":
                return saveCard(member, body, call.endsWith("edit"));
            case "POST compass/field-values":
                return ok(catalog.get("compassFieldValues"));
            case "POST compass/details": {
                JsonObject request = json(body);
                JsonObject saved = member.has("compass") ? member.getAsJsonObject("compass") : new JsonObject();
                String code = compassKey(request);
                return ok(saved.has(code) ? saved.get(code) : request);
            }
            case "POST compass/details/save": {
                JsonObject request = json(body);
                if (!member.has("compass")) {
                    member.add("compass", new JsonObject());
                }
                member.getAsJsonObject("compass").add(compassKey(request), request);
                return new Reply(200, envelope(true, "Your details were saved.", null));
            }
            case "POST member/payment-nonce":
                return paymentNonce(member, json(body));
            case "POST member/payment-information":
                return updatePayment(member, json(body));
            case "POST providers/rating":
                return rateProvider(member, json(body));
            case "GET dental/categories":
                return new Reply(200, categories(0));
            case "POST dental/procedures/search":
                return searchProcedures(json(body));
            case "GET pharmacy/attestation":
                return ok(catalog.get("drugAttestation"));
            case "POST pharmacy/drug": {
                JsonObject drug = drug(string(json(body), "ndc"));
                return drug == null ? new Reply(200, envelope(false, "No drug with this NDC.", null)) : ok(drug);
            }
            case "POST pharmacy/drug/package-sizes":
                return ok(drugs("labelName", string(json(body), "labelName"), false));
            case "POST pharmacy/drug/search":
                return ok(drugs("labelName", string(json(body), "PartialName"), true));
            case "POST pharmacy/drug/featured": {
                JsonObject drug = drug(string(json(body), "ndc"));
                return ok(new JsonPrimitive(drug != null && drug.has("featured") && drug.get("featured").getAsBoolean()));
            }
            case "POST pharmacy/home-delivery":
                return homeDelivery(json(body));
            case "POST pharmacy/search":
                return searchPharmacies(member, json(body));
            case "POST pharmacy/saving-cards/share": {
                // sent (true) when the card is one of this member's and the address looks like one
                JsonObject request = json(body);
                boolean sent = false;
                for (JsonElement r : list(member, "pharmacyResults")) {
                    sent |= string(r.getAsJsonObject(), "id").equals(string(request, "id"));
                }
                return ok(new JsonPrimitive(sent && String.valueOf(string(request, "email")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")));
            }
            case "GET pharmacy/cabinet": {
                JsonArray cabinet = list(member, "cabinet");
                int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
                int count = Integer.parseInt(query.getOrDefault("count", "10"));
                JsonArray page = new JsonArray();
                for (int i = offset; i < cabinet.size() && i < offset + count; i++) {
                    page.add(cabinet.get(i));
                }
                return ok(page);
            }
            case "POST pharmacy/cabinet": {
                JsonObject entry = json(body);
                entry.addProperty("id", nextId++);
                entry.addProperty("createdOn", timestamp(System.currentTimeMillis()).replace("Z", ""));
                list(member, "cabinet").add(entry);
                return new Reply(200, envelope(true, "Saved to your medicine cabinet.", null));
            }
            default:
                break;
        }
        if ((m = match("GET member/payment-nonce/([^/]+)", call)) != null) {
            JsonObject nonces = member.has("paymentNonces") ? member.getAsJsonObject("paymentNonces") : new JsonObject();
            return nonces.has(m.group(1)) ? ok(nonces.get(m.group(1))) : new Reply(200, envelope(false, "No such payment request.", null));
        }
        if ((m = match("GET dental/categories/(\\d+)", call)) != null) {
            return new Reply(200, categories(Integer.parseInt(m.group(1))));
        }
        if ((m = match("GET dental/categories/(\\d+)/procedures", call)) != null) {
            JsonArray procedures = new JsonArray();
            int id = Integer.parseInt(m.group(1));
            for (JsonElement p : catalog.getAsJsonArray("dentalProcedures")) {
                if (id == 0 || p.getAsJsonObject().get("categoryId").getAsInt() == id || p.getAsJsonObject().get("subCategoryId").getAsInt() == id) {
                    procedures.add(p);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("isSuccess", true);
            reply.add("data", byCategory(procedures));
            return new Reply(200, reply);
        }
        if ((m = match("GET pharmacy/saving-cards/([^/]+)", call)) != null) {
            for (JsonElement r : list(member, "pharmacyResults")) {
                if (string(r.getAsJsonObject(), "id").equals(m.group(1))) {
                    return ok(r);
                }
            }
            return new Reply(200, envelope(false, "No savings card " + m.group(1) + ".", null));
        }
        if ((m = match("POST pharmacy/cabinet/pharmacy/([^/]+)", call)) != null) {
            JsonArray cabinet = list(member, "cabinet");
            if (cabinet.size() > 0) {
                cabinet.get(cabinet.size() - 1).getAsJsonObject().addProperty("pharmacyResultId", m.group(1));
            }
            return new Reply(200, envelope(true, "", null));
        }
        if ((m = match("DELETE pharmacy/cabinet/([^/]+)", call)) != null) {
            return deleteById(member, "cabinet", new JsonPrimitive(m.group(1)), "Removed from your medicine cabinet.");
        }
        return null;
    }

    /** A wallet card from the multipart form (fields named as the Card JSON; image parts are kept by name). */
    private Reply saveCard(JsonObject member, String body, boolean edit) {
        JsonObject fields = multipartFields(body);
        JsonArray cards = list(member, "cards");
        JsonObject card = null;
        if (edit) {
            for (JsonElement c : cards) {
                if (string(c.getAsJsonObject(), "id").equals(string(fields, "id"))) {
                    card = c.getAsJsonObject();
                }
            }
            if (card == null) {
                return new Reply(200, envelope(false, "No card " + string(fields, "id") + ".", null));
            }
        } else {
            card = new JsonObject();
            card.addProperty("id", nextId++);
            card.addProperty("cardOrder", cards.size() + 1);
            card.addProperty("useDefaultBackCard", true);
            cards.add(card);
        }
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (!field.getKey().equals("id")) {
                card.add(field.getKey(), field.getValue());
            }
        }
        return new Reply(200, envelope(true, edit ? "The card was updated." : "The card was added.", null));
    }

    private static JsonObject multipartFields(String body) {
        JsonObject fields = new JsonObject();
        Matcher part = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]+)\"(; filename=\"([^\"]*)\")?[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(body);
        while (part.find()) {
            fields.addProperty(part.group(1), part.group(3) != null ? part.group(3) : part.group(4));
        }
        return fields;
    }

    /**
     * Decrypts the payment data (3DES JSON of the payment method) and answers with a nonce, or the card's faults.
     * The member's paymentMethods keep the method a nonce was made for, under the nonce, until updatePayment stores it.
     */
    private Reply paymentNonce(JsonObject member, JsonObject request) {
        String data = decrypt(string(request, "Data"));
        if (data == null) {
            return new Reply(200, envelope(false, "The payment data could not be read.", null));
        }
        JsonObject payment = json(data);
        JsonObject card = payment.has("CreditCardInformation") && payment.get("CreditCardInformation").isJsonObject()
                ? payment.getAsJsonObject("CreditCardInformation") : null;
        JsonObject outcome = new JsonObject();
        String number = card == null ? null : string(card, "creditCardNumber");
        if (card != null && (number == null || !luhn(number))) {
            JsonArray messages = new JsonArray();
            JsonObject text = new JsonObject();
            text.addProperty("text", "The card number is not valid.");
            messages.add(text);
            outcome.addProperty("Message", messages.toString());
        } else {
            outcome.add("Message", null);
            outcome.addProperty("Descriptor", "COMMON.ACCEPT.INAPP.PAYMENT");
            outcome.addProperty("Value", "nonce-" + UUID.randomUUID());
            JsonObject method = new JsonObject();
            method.add("paymentTypeName", payment.get("PaymentTypeName"));
            method.add("creditCardInformation", card);
            method.add("bankAccountInformation", payment.get("BankAccountInformation"));
            if (!member.has("paymentMethods")) {
                member.add("paymentMethods", new JsonObject());
            }
            member.getAsJsonObject("paymentMethods").add(string(outcome, "Value"), method);
        }
        JsonObject nonce = new JsonObject();
        String requestId = "PR-" + nextId++;
        nonce.addProperty("requestId", requestId);
        nonce.addProperty("response", new GsonBuilder().serializeNulls().create().toJson(outcome));
        nonce.add("Descriptor", outcome.get("Descriptor"));
        nonce.add("Value", outcome.get("Value"));
        nonce.add("Message", outcome.get("Message"));
        if (!member.has("paymentNonces")) {
            member.add("paymentNonces", new JsonObject());
        }
        member.getAsJsonObject("paymentNonces").add(requestId, nonce);
        // the app opens the payment page, which ends on /Account/PaymentStatus; the status call then reads the outcome
        JsonObject page = nonce.deepCopy();
        page.addProperty("response", string(catalog, "paymentPageUrl") + "?requestId=" + requestId);
        return ok(page);
    }

    private static boolean luhn(String number) {
        String digits = number.replaceAll("\\s", "");
        return digits.matches("\\d{12,19}") && RainApi.luhn(digits);
    }

    /**
     * Saves the payment method: a new one is the method its nonce was made for, stored masked with its payment
     * type, and a direct member's membership is billed to it from then on (a group's stays billed to the
     * employer); without a known nonce it is refused. The one on file may be saved without a nonce.
     */
    private Reply updatePayment(JsonObject member, JsonObject request) {
        JsonObject nonce = request.has("PaymentNonce") && request.get("PaymentNonce").isJsonObject() ? request.getAsJsonObject("PaymentNonce") : null;
        JsonObject information = member.has("paymentInformation") ? member.getAsJsonObject("paymentInformation")
                : catalog.getAsJsonObject("paymentInformation").deepCopy();
        JsonObject methods = member.has("paymentMethods") ? member.getAsJsonObject("paymentMethods") : new JsonObject();
        String value = nonce == null ? null : string(nonce, "DataValue");
        if (has(value) && methods.has(value)) {
            JsonObject method = methods.remove(value).getAsJsonObject();
            JsonObject card = method.get("creditCardInformation").isJsonObject() ? method.getAsJsonObject("creditCardInformation") : null;
            JsonObject bank = method.get("bankAccountInformation").isJsonObject() ? method.getAsJsonObject("bankAccountInformation") : null;
            if (card != null) {
                card.addProperty("creditCardNumber", masked(string(card, "creditCardNumber")));
                card.addProperty("Cvv", "");
            }
            if (bank != null) {
                bank.addProperty("accountNumber", masked(string(bank, "accountNumber")));
                bank.addProperty("routingNumber", masked(string(bank, "routingNumber")));
            }
            for (JsonElement type : information.getAsJsonArray("paymentTypes")) {
                type.getAsJsonObject().addProperty("inUse", string(type.getAsJsonObject(), "paymentTypeName").equals(string(method, "paymentTypeName")));
            }
            information.add("creditCardInformation", card);
            information.add("bankAccountInformation", bank);
            member.add("paymentInformation", information);
            if (member.has("membership") && member.getAsJsonObject("member").get("isDirect").getAsBoolean()) {
                member.getAsJsonObject("membership").addProperty("billedTo", card != null ? string(card, "creditCardNumber") : string(bank, "accountNumber"));
            }
            return new Reply(200, envelope(true, "Your payment information was saved.", null));
        }
        if (!onFile(information, request)) {
            return new Reply(200, envelope(false, "The payment method could not be verified.", null));
        }
        if (request.has("BankAccountInformation")) {
            information.add("bankAccountInformation", request.get("BankAccountInformation"));
        }
        if (request.has("CreditCardInformation")) {
            information.add("creditCardInformation", request.get("CreditCardInformation"));
        }
        member.add("paymentInformation", information);
        return new Reply(200, envelope(true, "Your payment information was saved.", null));
    }

    /** A card or account number as the profile shows the one on file: its last four digits. */
    private static String masked(String number) {
        String digits = String.valueOf(number).replaceAll("\\s", "");
        return "XXXX" + digits.substring(Math.max(0, digits.length() - 4));
    }

    /** Compass details are kept per benefit and person (the names the form sends). */
    private static String compassKey(JsonObject request) {
        return string(request, "benefitCode") + "/" + string(request, "firstName") + " " + string(request, "lastname");
    }

    /** Whether the request's card or bank account is the one on file (same number). */
    private static boolean onFile(JsonObject information, JsonObject request) {
        JsonObject card = request.has("CreditCardInformation") && request.get("CreditCardInformation").isJsonObject() ? request.getAsJsonObject("CreditCardInformation") : null;
        JsonObject bank = request.has("BankAccountInformation") && request.get("BankAccountInformation").isJsonObject() ? request.getAsJsonObject("BankAccountInformation") : null;
        JsonObject cardOnFile = information.has("creditCardInformation") && information.get("creditCardInformation").isJsonObject() ? information.getAsJsonObject("creditCardInformation") : null;
        JsonObject bankOnFile = information.has("bankAccountInformation") && information.get("bankAccountInformation").isJsonObject() ? information.getAsJsonObject("bankAccountInformation") : null;
        return card != null && cardOnFile != null && String.valueOf(string(card, "creditCardNumber")).equals(string(cardOnFile, "creditCardNumber"))
                || bank != null && bankOnFile != null && String.valueOf(string(bank, "accountNumber")).equals(string(bankOnFile, "accountNumber"));
    }

    private Reply rateProvider(JsonObject member, JsonObject request) {
        JsonObject profile = member.getAsJsonObject("member").getAsJsonObject("profile");
        JsonObject rating = new JsonObject();
        rating.addProperty("id", nextId++);
        rating.add("providerId", request.get("providerId"));
        rating.add("memberId", profile.get("memberId"));
        rating.add("rating", request.get("rating"));
        rating.add("comments", request.get("comments"));
        rating.add("isAnonymous", request.get("isAnonymous"));
        rating.add("firstName", profile.get("firstName"));
        rating.add("lastName", profile.get("lastName"));
        rating.addProperty("address", string(profile.getAsJsonObject("homeAddress"), "city"));
        rating.addProperty("createdDate", System.currentTimeMillis() / 1000);
        for (JsonElement p : catalog.getAsJsonArray("providers")) {
            if (string(p.getAsJsonObject(), "uniqueId").equals(string(request, "providerId"))) {
                p.getAsJsonObject().getAsJsonArray("rating").add(rating);
                p.getAsJsonObject().addProperty("commentsCount", p.getAsJsonObject().getAsJsonArray("rating").size());
            }
        }
        return ok(rating);
    }

    /** The dental categories under a parent (0 = the top level), in the ProcedureCategory shape. */
    private JsonObject categories(int parent) {
        JsonArray found = new JsonArray();
        for (JsonElement c : catalog.getAsJsonArray("dentalCategories")) {
            if (c.getAsJsonObject().get("parentId").getAsInt() == parent) {
                found.add(c);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("isSuccess", true);
        reply.add("data", found);
        return reply;
    }

    private Reply searchProcedures(JsonObject request) {
        String text = String.valueOf(string(request, "searchString")).toLowerCase();
        JsonArray related = new JsonArray();
        JsonArray similar = new JsonArray();
        for (JsonElement p : catalog.getAsJsonArray("dentalProcedures")) {
            String name = string(p.getAsJsonObject(), "procedureName").toLowerCase();
            if (name.startsWith(text) || string(p.getAsJsonObject(), "procedureCode").equalsIgnoreCase(text)) {
                related.add(p);
            } else if (name.contains(text)) {
                similar.add(p);
            }
        }
        JsonObject data = new JsonObject();
        data.add("relatedResults", byCategory(related));
        data.add("similarResults", byCategory(similar));
        return ok(data);
    }

    /** Procedures in groups, one per category: {categoryName, proceduresList}. */
    private static JsonArray byCategory(JsonArray procedures) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement p : procedures) {
            String category = string(p.getAsJsonObject(), "categoryName");
            if (!groups.containsKey(category)) {
                groups.put(category, new JsonArray());
            }
            groups.get(category).add(p);
        }
        JsonArray grouped = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("categoryName", g.getKey());
            group.add("proceduresList", g.getValue());
            grouped.add(group);
        }
        return grouped;
    }

    private JsonObject drug(String ndc) {
        for (JsonElement d : catalog.getAsJsonArray("drugs")) {
            if (ndc != null && ndc.equals(string(d.getAsJsonObject(), "ndc"))) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray drugs(String field, String value, boolean prefix) {
        JsonArray found = new JsonArray();
        for (JsonElement d : catalog.getAsJsonArray("drugs")) {
            String name = String.valueOf(string(d.getAsJsonObject(), field)).toLowerCase();
            if (value != null && (prefix ? name.startsWith(value.toLowerCase()) : name.equals(value.toLowerCase()))) {
                found.add(d);
            }
        }
        return found;
    }

    private Reply homeDelivery(JsonObject request) {
        JsonObject drug = drug(string(request, "ndc"));
        if (drug == null || !drug.has("homeDelivery")) {
            return ok(null);
        }
        return ok(drug.get("homeDelivery"));
    }

    /**
     * Pharmacy prices for a drug near the member; each result is kept for its savings card. A member
     * of 65 or older (not for a pet) is priced the generic only: none where the drug has no generic.
     */
    private Reply searchPharmacies(JsonObject member, JsonObject request) {
        JsonObject drug = drug(string(request, "ndc"));
        if (drug == null) {
            return new Reply(200, envelope(false, "No drug with this NDC.", null));
        }
        boolean genericOnly = Boolean.parseBoolean(string(request, "is65OrOlder")) && !Boolean.parseBoolean(string(request, "isPets"));
        JsonObject profile = member.getAsJsonObject("member").getAsJsonObject("profile");
        JsonArray results = new JsonArray();
        double quantity = request.has("quantity") ? request.get("quantity").getAsDouble() : 30;
        // the pharmacies within the radius of the zip code's centre (of that zip code if unknown)
        String zip = string(request, "zip");
        JsonArray centre = zipCentre(zip);
        int i = 0;
        for (JsonElement p : catalog.getAsJsonArray("pharmacies")) {
            JsonObject pharmacy = p.getAsJsonObject().deepCopy();
            double miles = centre == null ? 0 : PlacesApi.miles(centre.get(0).getAsDouble(), centre.get(1).getAsDouble(),
                    Double.parseDouble(string(pharmacy, "geoLat")), Double.parseDouble(string(pharmacy, "geoLong")));
            if (has(zip) && (centre == null ? !zip.equals(string(pharmacy, "zip"))
                    : miles > (request.has("mileRadius") ? request.get("mileRadius").getAsInt() : 25))
                    || genericOnly && !has(string(drug, "genericAltNdc"))) {
                continue;
            }
            if (centre != null) {
                pharmacy.addProperty("distance", String.format(java.util.Locale.US, "%.1f", miles));
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", nextId++);
            result.add("brandName", drug.get("brandName"));
            result.add("genericName", drug.get("genericAltLabelName"));
            result.add("genericNdc", drug.get("genericAltNdc"));
            result.add("groupId", profile.get("groupId"));
            result.add("memberId", profile.get("memberId"));
            double unit = drug.get("unitPrice").getAsDouble() * (1 + 0.1 * i++);
            result.addProperty("price", genericOnly ? 0 : Math.round(unit * quantity * 100) / 100.0);
            result.addProperty("genericPrice", Math.round(unit * quantity * 60) / 100.0);
            result.add("pbm", catalog.get("pbm"));
            result.addProperty("printTemplate", savingCardTemplate(profile, pharmacy));
            result.add("provider", pharmacy);
            results.add(result);
            list(member, "pharmacyResults").add(result);
        }
        JsonObject data = new JsonObject();
        data.add("brandName", drug.get("brandName"));
        data.add("genericName", drug.get("genericAltLabelName"));
        data.add("ndc", drug.get("ndc"));
        data.add("genericNdc", drug.get("genericAltNdc"));
        data.add("groupId", profile.get("groupId"));
        data.add("memberId", profile.get("memberId"));
        data.addProperty("showHomeDelivery", drug.has("homeDelivery"));
        data.add("results", results);
        return ok(data);
    }

    /** The print template (data/api/saving-card.html) with this card's member, pharmacy and PBM filled in. */
    private String savingCardTemplate(JsonObject profile, JsonObject pharmacy) {
        JsonObject pbm = catalog.getAsJsonObject("pbm");
        return savingCardTemplate.replace("{{pharmacyName}}", string(pharmacy, "providerName"))
                .replace("{{pharmacyAddress}}", string(pharmacy, "address1") + ", " + string(pharmacy, "city") + ", " + string(pharmacy, "state") + " " + string(pharmacy, "zip"))
                .replace("{{pharmacyPhone}}", (string(pharmacy, "areaCode") + string(pharmacy, "phone")).replaceFirst("(\\d{3})(\\d{3})(\\d{4})", "$1-$2-$3"))
                .replace("{{memberId}}", string(profile, "memberId"))
                .replace("{{groupId}}", string(profile, "groupId"))
                .replace("{{bin}}", string(pbm, "bin"))
                .replace("{{pcn}}", string(pbm, "pcn"))
                .replace("{{pbmPhone}}", string(pbm, "phone"));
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

    /** Whether this token (from sign-in) is a member's session: the other backends' check. */
    synchronized boolean signedIn(String token) {
        return token != null && sessions.containsKey(token.trim());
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

    static JsonObject json(String body) {
        return body.isEmpty() ? new JsonObject() : StubServer.GSON.fromJson(body, JsonObject.class);
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean has(String value) {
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
