/*
 * Stand-in for the pay-advance (Rain) API. The app's Retrofit client (app.network.api.RainApi) has
 * the base URL <host>/rain/ and paths rain/{memberId}/..., so requests arrive as
 * /rain/rain/{memberId}/<endpoint>; {memberId} is the app's member key "<memberId>_<groupId>".
 * Every API request must carry the "token" header of the app's string resource rain_token
 * (same value in data/rain/config.json); a wrong or missing token gets 401.
 *
 * Works on the files in data/rain: config.json (token, 3DES card secret = the app's secret_key,
 * the code a payroll verification "sends", fee and limits), employers.json (searchable employers;
 * payroll_verification = linking needs verified payroll details first) and accounts.json (members'
 * rain accounts: user, linked employer, verified employers, payroll details awaiting their code,
 * earned wage, amount withdrawn, cards, transactions). What the app posts (sign-ups, employer links, payroll details, cards,
 * withdrawals) is kept in memory.
 *
 * Replies are {"success", "data", "errors": [{"code", "detail"}]} as the app's
 * core.api.rain responses read them; an application error is a 200 reply with success false and
 * no data (the screens show errors[0].detail). Also serves the agreement pages the sign-up screen
 * links to: GET /rain/agreements/{name} (data/rain/agreements/{name}.html).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class RainApi implements HttpHandler {
    static final String PREFIX = "/rain";
    private static final Pattern MEMBER_PATH = Pattern.compile("^rain/([^/]+)/(.+)$");
    private static final Pattern AGREEMENT = Pattern.compile("^agreements/([a-z-]+)$");
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final File dir;
    private final JsonObject config;
    private final JsonArray employers;
    /** member key -> rain account; created by register, changed by the posts below. */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** member key -> payroll details waiting for their verification code. */
    private final Map<String, JsonObject> pendingVerifications = new LinkedHashMap<>();
    /** Ids of new cards and transactions; the data files use ids below it. */
    private int nextId = 1000;

    RainApi(File dataDir) throws IOException {
        dir = new File(dataDir, "rain");
        config = StubServer.readJsonFile(new File(dir, "config.json")).getAsJsonObject();
        employers = StubServer.readJsonFile(new File(dir, "employers.json")).getAsJsonObject().getAsJsonArray("employers");
        for (JsonElement a : StubServer.readJsonFile(new File(dir, "accounts.json")).getAsJsonObject().getAsJsonArray("accounts")) {
            accounts.put(a.getAsJsonObject().get("key").getAsString(), a.getAsJsonObject().deepCopy());
            if (a.getAsJsonObject().has("pending_verification")) {
                // payroll details sent before: their code waits as for a submission here
                JsonObject pending = a.getAsJsonObject().getAsJsonObject("pending_verification").deepCopy();
                pending.addProperty("code", config.get("verification_code").getAsString());
                pendingVerifications.put(a.getAsJsonObject().get("key").getAsString(), pending);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length()).replaceAll("/+", "/");
            path = path.startsWith("/") ? path.substring(1) : path;
            String method = exchange.getRequestMethod();

            Matcher agreement = AGREEMENT.matcher(path);
            if (agreement.matches() && "GET".equals(method)) {
                File page = new File(new File(dir, "agreements"), agreement.group(1) + ".html");
                if (page.isFile()) {
                    StubServer.send(exchange, 200, "text/html; charset=utf-8",
                            new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
                } else {
                    StubServer.send(exchange, 404, "text/plain; charset=utf-8", "Not found");
                }
                return;
            }

            if (!config.get("token").getAsString().equals(exchange.getRequestHeaders().getFirst("token"))) {
                StubServer.sendJson(exchange, 401, error("UNAUTHORIZED", "Invalid token"));
                return;
            }
            Matcher member = MEMBER_PATH.matcher(path);
            if (!member.matches()) {
                StubServer.sendJson(exchange, 404, error("NOT_FOUND", "Unknown endpoint"));
                return;
            }
            JsonObject body = "POST".equals(method) ? parseBody(StubServer.body(exchange)) : new JsonObject();
            Map<String, String> query = StubServer.params(exchange.getRequestURI().getRawQuery());
            JsonObject reply = route(method, member.group(1), member.group(2), body, query);
            if (reply == null) {
                StubServer.sendJson(exchange, 404, error("NOT_FOUND", "Unknown endpoint"));
            } else {
                StubServer.sendJson(exchange, 200, reply);
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            StubServer.sendJson(exchange, 500, error("INTERNAL", "Internal error"));
        }
    }

    private synchronized JsonObject route(String method, String key, String endpoint, JsonObject body,
                                          Map<String, String> query) throws GeneralSecurityException {
        String call = method + " " + endpoint;
        switch (call) {
            case "GET validate-user":
                return validateUser(key);
            case "POST register":
                return register(key, body);
            case "GET employers":
                return findEmployers(query.get("name"));
            default:
                break;
        }
        JsonObject account = accounts.get(key);
        boolean known = call.equals("GET users") || call.equals("POST users/employees")
                || call.equals("POST users/secondary-info") || call.equals("POST users/verify-secondary-info")
                || call.equals("POST employees/connect/debit-card") || call.equals("GET employees/cards")
                || call.equals("GET employees/balance") || call.equals("POST employees/withdraw")
                || call.equals("GET employees/transactions") || call.startsWith("DELETE employees/cards/");
        if (!known) {
            return null;
        }
        if (account == null) {
            return error("USER_NOT_FOUND", "You have not signed up for pay advance yet");
        }
        switch (call) {
            case "GET users":
                return success(userData(account, null));
            case "POST users/employees":
                return linkEmployer(account, str(body, "employer_id"));
            case "POST users/secondary-info":
                return submitPayrollInfo(key, body);
            case "POST users/verify-secondary-info":
                return verifyPayrollInfo(key, account, str(body, "key"));
            case "POST employees/connect/debit-card":
                return connectCard(account, str(body, "card"));
            case "GET employees/cards":
                return success(userData(account, query.get("status")));
            case "GET employees/balance":
                return balance(account);
            case "POST employees/withdraw":
                return withdraw(account, body.has("amount") ? body.get("amount").getAsDouble() : 0);
            case "GET employees/transactions":
                return transactions(account, query.get("pageSize"), query.get("lastEvaluatedKey"));
            default:
                return deleteCard(account, call.substring("DELETE employees/cards/".length()));
        }
    }

    /** SIGN_IN for a member without a rain account, LINK_EMPLOYEE until an employer is linked, else HOME. */
    private JsonObject validateUser(String key) {
        JsonObject account = accounts.get(key);
        String next = account == null ? "SIGN_IN" : (isBlank(str(account, "employer_id")) ? "LINK_EMPLOYEE" : "HOME");
        JsonObject data = new JsonObject();
        data.addProperty("next_action", next);
        return success(data);
    }

    private JsonObject register(String key, JsonObject body) {
        if (accounts.containsKey(key)) {
            return error("USER_EXISTS", "You have already signed up for pay advance");
        }
        if (!key.equals(str(body, "user_source_id"))) {
            return error("INVALID_USER", "The user does not match this member");
        }
        String email = str(body, "email");
        String phone = str(body, "phone_number");
        if (isBlank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error("INVALID_EMAIL", "Please enter a valid email address");
        }
        if (isBlank(phone) || !phone.matches("\\d{10}")) {
            return error("INVALID_PHONE", "Please enter a valid 10-digit mobile number");
        }
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("phone_number", "+1" + phone);
        user.addProperty("first_name", str(body, "first_name"));
        user.addProperty("last_name", str(body, "last_name"));
        JsonObject account = new JsonObject();
        account.addProperty("key", key);
        account.add("user", user);
        account.add("employer_id", JsonNull.INSTANCE);
        account.add("verified_employers", new JsonArray());
        account.addProperty("earned_wage", 0.0);
        account.addProperty("withdrawn", 0.0);
        account.add("cards", new JsonArray());
        account.add("transactions", new JsonArray());
        accounts.put(key, account);
        return success(userData(account, null));
    }

    /** Active employers whose name contains the search text (any case). */
    private JsonObject findEmployers(String name) {
        String needle = name == null ? "" : name.trim().toLowerCase(Locale.ENGLISH);
        JsonArray found = new JsonArray();
        for (JsonElement e : employers) {
            JsonObject employer = e.getAsJsonObject();
            if ("ACTIVE".equals(str(employer, "status"))
                    && str(employer, "name").toLowerCase(Locale.ENGLISH).contains(needle)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(employer, "id"));
                item.addProperty("name", str(employer, "name"));
                item.addProperty("status", str(employer, "status"));
                found.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("employers", found);
        return success(data);
    }

    /** Links the employer; one that checks payroll details needs them verified first. */
    private JsonObject linkEmployer(JsonObject account, String employerId) {
        JsonObject employer = employer(employerId);
        if (employer == null) {
            return error("EMPLOYER_NOT_FOUND", "Please select your employer from the list");
        }
        if (employer.get("payroll_verification").getAsBoolean()
                && !account.getAsJsonArray("verified_employers").contains(new JsonPrimitive(employerId))) {
            return error("PAYROLL_INFO_REQUIRED", "We could not find you in your employer's payroll; please confirm your payroll details");
        }
        account.addProperty("employer_id", employerId);
        if (account.get("earned_wage").getAsDouble() == 0) {
            account.addProperty("earned_wage", 400.0);
        }
        JsonObject data = new JsonObject();
        data.addProperty("next_action", "LINK_CARD");
        return success(data);
    }

    /** Keeps the payroll details and "sends" them the verification code of config.json. */
    private JsonObject submitPayrollInfo(String key, JsonObject body) {
        if (employer(str(body, "employer_id")) == null) {
            return error("EMPLOYER_NOT_FOUND", "Please select your employer from the list");
        }
        String email = str(body, "email");
        String phone = str(body, "phone_number");
        if (isBlank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error("INVALID_EMAIL", "Please enter a valid payroll email address");
        }
        if (isBlank(phone) || !phone.matches("\\d{10}")) {
            return error("INVALID_PHONE", "Please enter a valid 10-digit payroll phone number");
        }
        JsonObject pending = new JsonObject();
        pending.addProperty("employer_id", str(body, "employer_id"));
        pending.addProperty("email", email);
        pending.addProperty("phone_number", phone);
        pending.addProperty("code", config.get("verification_code").getAsString());
        pendingVerifications.put(key, pending);
        JsonObject data = new JsonObject();
        data.addProperty("next_action", "VERIFY_SECONDARY_INFO");
        return success(data);
    }

    private JsonObject verifyPayrollInfo(String key, JsonObject account, String code) {
        JsonObject pending = pendingVerifications.get(key);
        if (pending == null) {
            return error("NO_PENDING_VERIFICATION", "Please submit your payroll details first");
        }
        if (code == null || !code.trim().equals(str(pending, "code"))) {
            return error("INVALID_CODE", "The verification code is not valid");
        }
        pendingVerifications.remove(key);
        JsonArray verified = account.getAsJsonArray("verified_employers");
        JsonPrimitive employerId = new JsonPrimitive(str(pending, "employer_id"));
        if (!verified.contains(employerId)) {
            verified.add(employerId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("next_action", "LINK_EMPLOYEE");
        return success(data);
    }

    /** The card arrives as Base64(3DES-ECB("number|yyyyMM|cvv")) keyed by md5 of the app's secret. */
    private JsonObject connectCard(JsonObject account, String encrypted) throws GeneralSecurityException {
        if (isBlank(str(account, "employer_id"))) {
            return error("EMPLOYER_NOT_LINKED", "Please link your employer first");
        }
        String[] parts;
        try {
            parts = decryptCard(encrypted).split("\\|");
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return error("INVALID_CARD", "The card details could not be read");
        }
        if (parts.length != 3 || !parts[0].matches("\\d{13,19}") || !luhn(parts[0])) {
            return error("INVALID_CARD", "Please enter a valid debit card number");
        }
        if (!parts[1].matches("\\d{6}") || parts[1].compareTo(new SimpleDateFormat("yyyyMM", Locale.ENGLISH).format(new Date())) < 0) {
            return error("CARD_EXPIRED", "This card has expired");
        }
        if (!parts[2].matches("\\d{3,4}")) {
            return error("INVALID_CVV", "Please enter a valid CVV");
        }
        String mask = parts[0].substring(parts[0].length() - 4);
        String brand = parts[0].startsWith("4") ? "Visa" : parts[0].matches("5[1-5].*|2[2-7].*") ? "Mastercard" : "Debit";
        for (JsonElement c : account.getAsJsonArray("cards")) {
            if (mask.equals(str(c.getAsJsonObject(), "mask")) && brand.equals(str(c.getAsJsonObject(), "brand"))) {
                return error("CARD_EXISTS", "This card is already linked");
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", "card-" + (nextId++));
        card.addProperty("brand", brand);
        card.addProperty("mask", mask);
        card.addProperty("status", "VERIFIED");
        account.getAsJsonArray("cards").add(card);
        return success(userData(account, null));
    }

    private JsonObject deleteCard(JsonObject account, String cardId) {
        JsonArray cards = account.getAsJsonArray("cards");
        for (int i = 0; i < cards.size(); i++) {
            if (cardId.equals(str(cards.get(i).getAsJsonObject(), "id"))) {
                cards.remove(i);
                JsonObject reply = new JsonObject();
                reply.addProperty("success", true);
                reply.addProperty("data", "Card deleted successfully");
                reply.add("errors", new JsonArray());
                return reply;
            }
        }
        return error("CARD_NOT_FOUND", "This card is not linked to your account");
    }

    private JsonObject balance(JsonObject account) {
        if (isBlank(str(account, "employer_id"))) {
            return error("EMPLOYER_NOT_LINKED", "Please link your employer first");
        }
        double available = available(account);
        int requests = Math.max(0, config.get("requests_per_week").getAsInt() - recentWithdrawals(account, 7 * DAY).size());
        JsonObject data = new JsonObject();
        data.addProperty("available", available);
        data.addProperty("transaction_fee", config.get("transaction_fee").getAsDouble());
        data.addProperty("daily_limit", config.get("daily_limit").getAsDouble());
        data.addProperty("weekly_limit", config.get("weekly_limit").getAsDouble());
        data.addProperty("earned_wage", account.get("earned_wage").getAsDouble());
        data.addProperty("available_requests", requests);
        if (requests == 0) {
            data.addProperty("messages", "You have used all withdrawals for this week");
        }
        return success(data);
    }

    /**
     * Withdraws to the member's verified card: an amount outside 0..available is refused; one that
     * would pass the daily or weekly limit or the weekly number of requests answers FAILED.
     */
    private JsonObject withdraw(JsonObject account, double amount) {
        if (isBlank(str(account, "employer_id"))) {
            return error("EMPLOYER_NOT_LINKED", "Please link your employer first");
        }
        if (!hasVerifiedCard(account)) {
            return error("NO_CARD", "Please link a debit card first");
        }
        if (amount <= 0 || amount > available(account) + 1e-9) {
            return error("INVALID_AMOUNT", "The amount is more than your available balance");
        }
        String status = "SUCCESS";
        if (sum(recentWithdrawals(account, DAY)) + amount > config.get("daily_limit").getAsDouble() + 1e-9
                || sum(recentWithdrawals(account, 7 * DAY)) + amount > config.get("weekly_limit").getAsDouble() + 1e-9
                || recentWithdrawals(account, 7 * DAY).size() >= config.get("requests_per_week").getAsInt()) {
            status = "FAILED";
        } else {
            account.addProperty("withdrawn", account.get("withdrawn").getAsDouble() + amount);
            JsonObject txn = new JsonObject();
            int id = nextId++;
            txn.addProperty("id", "txn-" + id);
            txn.addProperty("amount", amount);
            txn.addProperty("date", format(new Date()));
            txn.addProperty("label", "Withdrawal");
            txn.addProperty("status", "PENDING");
            txn.addProperty("refundable", false);
            txn.addProperty("reference_id", "ref-" + id);
            account.getAsJsonArray("transactions").add(txn);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("data", status);
        reply.add("errors", new JsonArray());
        return reply;
    }

    /** Newest first, pageSize at a time; lastEvaluatedKey is the id of the previous page's last row. */
    private JsonObject transactions(JsonObject account, String pageSize, String lastKey) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement t : account.getAsJsonArray("transactions")) {
            all.add(t.getAsJsonObject());
        }
        all.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        int start = 0;
        if (!isBlank(lastKey)) {
            for (int i = 0; i < all.size(); i++) {
                if (lastKey.equals(str(all.get(i), "id"))) {
                    start = i + 1;
                }
            }
        }
        int size = isBlank(pageSize) ? 50 : Math.max(1, Integer.parseInt(pageSize));
        int end = Math.min(all.size(), start + size);
        JsonArray page = new JsonArray();
        for (JsonObject t : all.subList(start, end)) {
            page.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("transactions", page);
        if (end < all.size()) {
            data.addProperty("last_evaluated_key", str(all.get(end - 1), "id"));
        }
        return success(data);
    }

    // ---- helpers

    private JsonObject userData(JsonObject account, String cardStatus) {
        JsonObject user = account.getAsJsonObject("user");
        JsonObject data = new JsonObject();
        data.addProperty("email", str(user, "email"));
        data.addProperty("phone_number", str(user, "phone_number"));
        JsonArray cards = new JsonArray();
        for (JsonElement c : account.getAsJsonArray("cards")) {
            if (cardStatus == null || cardStatus.equals(str(c.getAsJsonObject(), "status"))) {
                cards.add(c.deepCopy());
            }
        }
        data.add("cards", cards);
        return data;
    }

    private JsonObject employer(String id) {
        for (JsonElement e : employers) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id) && "ACTIVE".equals(str(e.getAsJsonObject(), "status"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean hasVerifiedCard(JsonObject account) {
        for (JsonElement c : account.getAsJsonArray("cards")) {
            if ("VERIFIED".equals(str(c.getAsJsonObject(), "status"))) {
                return true;
            }
        }
        return false;
    }

    private double available(JsonObject account) {
        return Math.max(0, account.get("earned_wage").getAsDouble() - account.get("withdrawn").getAsDouble());
    }

    private List<Double> recentWithdrawals(JsonObject account, long window) {
        List<Double> amounts = new ArrayList<>();
        long since = System.currentTimeMillis() - window;
        for (JsonElement t : account.getAsJsonArray("transactions")) {
            try {
                if (parse(str(t.getAsJsonObject(), "date")).getTime() >= since) {
                    amounts.add(t.getAsJsonObject().get("amount").getAsDouble());
                }
            } catch (ParseException e) {
                // a row with an unreadable date does not count against the limits
            }
        }
        return amounts;
    }

    private static double sum(List<Double> amounts) {
        double total = 0;
        for (double a : amounts) {
            total += a;
        }
        return total;
    }

    private String decryptCard(String encrypted) throws GeneralSecurityException {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("MD5")
                .digest(config.get("card_secret_key").getAsString().getBytes(StandardCharsets.UTF_8)), 24);
        System.arraycopy(key, 0, key, 16, 8);
        // PKCS7 and PKCS5 padding are the same for the 8-byte blocks of DESede
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted == null ? "" : encrypted)), StandardCharsets.UTF_8);
    }

    static boolean luhn(String number) {
        int total = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            total += digit;
        }
        return total % 10 == 0;
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String format(Date date) {
        return dateFormat().format(date);
    }

    private static Date parse(String date) throws ParseException {
        return dateFormat().parse(date);
    }

    private static JsonObject parseBody(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement json = JsonParser.parseString(text);
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject success(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("data", data);
        reply.add("errors", new JsonArray());
        return reply;
    }

    private static JsonObject error(String code, String detail) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("detail", detail);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.add("errors", errors);
        return reply;
    }
}
