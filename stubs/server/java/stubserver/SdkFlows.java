/*
 * The stand-in SDK API's member flows (part of SdkApi, which checks the key and the member first):
 * the message center and chat (data/sdk/messages.json); billing (payments.json): PayPal payments
 * approved or cancelled on the stand-in checkout page (data/web/paypal), card payments, invoices;
 * medical records (medical.json): the member's medications and allergies, the drug and allergy searches, rows added;
 * skin treatments added (found with the drug search), saved and listed;
 * photos uploaded (multipart, each part's name the photo's description) and listed; consultations
 * and each one's timeline; booking a visit (SdkBooking); video visits (SdkVideo). Each route answers from what it is sent
 * and keeps what is posted in memory; its screens come from the screen files of its route
 * (SdkApi.screens), with the member's data put into the first screen's "data".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Routes each flow path through one synchronized switch over JSON trees that are loaded once from
 * the data files and changed in place, so posted rows, replies, invoices and photos show in later
 * replies; paths it does not know fall to SdkBooking and then SdkVideo. A PayPal token moves from
 * created to approved or cancelled, and only an approved one can be paid, once. chat/message fills
 * the member's agent queue, screens/chat clears it, and chat/poll takes one message per call or
 * answers with the WAIT marker, which answerLater repeats every 100 ms for up to five seconds.
 */
final class SdkFlows {
    /** Marks a chat poll that has nothing yet: SdkApi hands it to answerLater. */
    static final String WAIT = "wait_for_member";
    /** Billing answers unpaid unless a test's own call accepts payments (StubServer.acceptPayments). */
    static volatile boolean paymentsAccepted;
    private static final long POLL_HOLD_MILLIS = 5000;

    private final SdkApi api;
    private final JsonArray threads;
    private final JsonObject chat;
    /** The buttons of an opened thread row; their actions name the row's consult. */
    private final JsonArray threadActions;
    private final JsonObject payments;
    private final JsonObject medical;
    private final SdkBooking booking;
    final SdkVideo video;
    /** PayPal token -> payment (member, amount, state created/approved/cancelled/paid). */
    private final Map<String, JsonObject> paypal = new HashMap<>();
    /** The Host the SDK calls this server by, for the pages it opens. */
    volatile String host = "127.0.0.1";

    /** Member id -> agent messages not yet polled; a member's chat is live while it has an entry. */
    private final Map<Integer, ArrayDeque<String>> agentQueue = new HashMap<>();

    SdkFlows(SdkApi api, File dir) throws IOException {
        this.api = api;
        JsonObject messages = StubServer.readJsonFile(new File(dir, "messages.json")).getAsJsonObject();
        threads = messages.getAsJsonArray("threads");
        chat = messages.getAsJsonObject("chat");
        threadActions = messages.getAsJsonArray("thread_action_fields");
        payments = StubServer.readJsonFile(new File(dir, "payments.json")).getAsJsonObject();
        medical = StubServer.readJsonFile(new File(dir, "medical.json")).getAsJsonObject();
        booking = new SdkBooking(api, dir);
        video = new SdkVideo(api, dir);
    }

    /** The reply of a flow route, or null when the path is none of them. */
    synchronized JsonElement route(String path, JsonObject data, JsonObject member) throws IOException, GeneralSecurityException {
        int memberId = member.get("domain_id").getAsInt();
        switch (path) {
            case "screens/message_center":
            case "screens/message_center/refresh":
                return withData(api.screens("screens/message_center", member, false), "threads_list", threadList(memberId));
            case "screens/message_center/thread_details_for_consult": {
                JsonObject thread = thread(memberId, consultationId(data));
                if (thread == null) {
                    return SdkApi.error(5, "Record not found.");
                }
                thread.addProperty("viewed", true);
                JsonObject reply = withData(api.screens(path, member, false), "thread_details", thread.getAsJsonArray("messages").deepCopy());
                // the header's actions (reply, chat, the visit summary's PDF) name the consult the thread is about
                JsonObject requestData = new JsonObject();
                requestData.add("consultation_id", thread.get("consultation_id"));
                JsonObject header = reply.getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonArray("fields").get(0).getAsJsonObject();
                for (JsonElement a : header.getAsJsonObject("data").getAsJsonArray("header_action_fields")) {
                    JsonObject actionData = new JsonObject();
                    actionData.add("url_request_data", requestData);
                    JsonObject action = a.getAsJsonObject().getAsJsonObject("action");
                    action.add("data", actionData);
                    action.addProperty("value", action.get("value").getAsString().replace("{consultation_id}", thread.get("consultation_id").getAsString()));
                }
                header.getAsJsonObject("data").addProperty("header_title", thread.get("subject").getAsString());
                return reply;
            }
            case "screens/message_center/reply": {
                JsonObject thread = thread(memberId, consultationId(data));
                String text = SdkApi.str(data, "message");
                if (thread == null || text == null || text.trim().isEmpty()) {
                    return SdkApi.error(5, thread == null ? "Record not found." : "Please enter a message.");
                }
                thread.getAsJsonArray("messages").add(message(member.get("first_nm").getAsString() + " "
                        + member.get("last_nm").getAsString(), text.trim()));
                return new JsonObject();
            }
            case "screens/chat": {
                agentQueue.remove(memberId);
                JsonObject reply = api.screens(path, member, false);
                JsonObject greeting = bubble(chat.get("greeting").getAsString(), null);
                reply.getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonArray("fields").add(greeting);
                return reply;
            }
            case "chat/message": {
                // the assistant hands the member over to an agent, whose messages come with the polls
                String text = SdkApi.str(data, "message");
                if (text == null || text.trim().isEmpty()) {
                    return SdkApi.error(5, "Please enter a message.");
                }
                ArrayDeque<String> queue = agentQueue.computeIfAbsent(memberId, k -> new ArrayDeque<>());
                for (JsonElement r : chat.getAsJsonArray("agent_replies")) {
                    queue.add(r.getAsString());
                }
                JsonObject bubble = bubble(chat.get("handover").getAsString(), SdkApi.str(data, "response_field_id"));
                bubble.getAsJsonObject("data").add("live_chat_context", liveContext(queue.size()));
                return fields(bubble);
            }
            case "screens/account/billing": {
                JsonObject reply = api.screens(path, member, false);
                JsonObject cost = reply.getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonArray("fields").get(1).getAsJsonObject();
                cost.addProperty("text", amountDue(memberId));
                return reply;
            }
            case "screens/account/invoices":
                return invoices(member);
            case "paypal/payments": {
                JsonObject payment = data.has("payment") && data.get("payment").isJsonObject() ? data.getAsJsonObject("payment") : new JsonObject();
                if (!amountDue(memberId).equals(SdkApi.str(payment, "amount"))) {
                    return SdkApi.error(5, "There is no payment of that amount due.");
                }
                String token = "EC-" + UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase();
                JsonObject record = new JsonObject();
                record.addProperty("domain_id", memberId);
                record.addProperty("amount", SdkApi.str(payment, "amount"));
                record.addProperty("state", "created");
                paypal.put(token, record);
                JsonObject reply = new JsonObject();
                reply.addProperty("token", token);
                reply.addProperty("request_url", "http://" + host + "/web/paypal/checkout.html?token=" + token);
                return reply;
            }
            case "paypal/payments/success":
            case "paypal/payments/cancel": {
                JsonObject record = paypal.get(SdkApi.str(data, "token"));
                boolean success = path.endsWith("success");
                String payer = SdkApi.str(data, "PayerID");
                if (record == null || record.get("domain_id").getAsInt() != memberId || !"created".equals(record.get("state").getAsString())
                        || success && (payer == null || payer.isEmpty())) {
                    return SdkApi.error(5, "Record not found.");
                }
                record.addProperty("state", success ? "approved" : "cancelled");
                return new JsonObject();
            }
            case "screens/payments/paypal_complete": {
                JsonObject record = paypal.get(SdkApi.str(data, "paypal_token"));
                if (record == null || record.get("domain_id").getAsInt() != memberId || !"approved".equals(record.get("state").getAsString())) {
                    return SdkApi.errors("The PayPal payment was not completed.");
                }
                if (!paymentsAccepted) {
                    return SdkApi.errors("The payment was not accepted.");
                }
                record.addProperty("state", "paid");
                return pay(member, record.get("amount").getAsString(), "PayPal payment");
            }
            case "screens/payments/card": {
                String number = String.valueOf(SdkApi.str(data, "cc_info.masked_card_number")).replaceAll("[ -]", "");
                String month = String.valueOf(SdkApi.str(data, "exp_month"));
                String year = String.valueOf(SdkApi.str(data, "exp_year"));
                if (!number.matches("\\d{13,19}") || !RainApi.luhn(number)) {
                    return SdkApi.errors("Please enter a valid card number.");
                }
                if (!month.matches("\\d{1,2}") || !year.matches("\\d{4}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12
                        || YearMonth.of(Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.now())) {
                    return SdkApi.errors("Please enter the card's expiry date.");
                }
                for (JsonElement declined : payments.getAsJsonArray("declined_cards")) {
                    if (declined.getAsString().equals(number)) {
                        return SdkApi.errors("The card was declined.");
                    }
                }
                if (!paymentsAccepted) {
                    return SdkApi.errors("The payment was not accepted.");
                }
                return pay(member, amountDue(memberId), "Card payment ending " + number.substring(number.length() - 4));
            }
            case "screens/medical_info":
                return medicalInfo(member);
            case "screens/medical_info/save": {
                // the rows added on the screen come as medications.list.<n>.<column> and allergies.list.<n>.<column>
                save(data, "medications", memberId, "drug_nm", "actively_taking_flg", "drug_nm", "drug_ndc_code", "drug_quantity", "drug_frequency");
                save(data, "allergies", memberId, "reactant", "current_allergy_flg", "reactant", "reaction", "allergy_type", "allergy_cd");
                // the records, refreshed where they are open
                JsonObject reply = medicalInfo(member);
                reply.remove("actions");
                return reply;
            }
            case "screens/medical_info/treatments":
                return treatments(member);
            case "screens/medical_info/treatments/save": {
                // each treatment row, listed or added, sends its values as one entry of each column's list: they are the member's treatments
                for (JsonElement t : records("treatments", memberId)) {
                    medical.getAsJsonArray("treatments").remove(t);
                }
                JsonArray names = data.has("derm_TREAT.treatment_nm1") ? data.getAsJsonArray("derm_TREAT.treatment_nm1") : new JsonArray();
                for (int i = 0; i < names.size(); i++) {
                    JsonObject treatment = new JsonObject();
                    treatment.addProperty("domain_id", memberId);
                    for (String column : new String[] {"treatment_nm1", "condition2", "body_area3", "still_using5"}) {
                        JsonArray values = data.has("derm_TREAT." + column) ? data.getAsJsonArray("derm_TREAT." + column) : new JsonArray();
                        treatment.add(column.substring(0, column.length() - 1), i < values.size() ? values.get(i) : null);
                    }
                    medical.getAsJsonArray("treatments").add(treatment);
                }
                StringBuilder saved = new StringBuilder();
                for (JsonElement t : records("treatments", memberId)) {
                    JsonObject treatment = t.getAsJsonObject();
                    saved.append(saved.length() == 0 ? "" : "; ").append(treatment.get("treatment_nm").getAsString()).append(" for ")
                            .append(treatment.get("condition").getAsString()).append("YES".equals(SdkApi.str(treatment, "still_using")) ? ", still used" : ", no longer used");
                }
                JsonObject values = member.deepCopy();
                values.addProperty("treatments", saved.toString());
                return api.screens(path, values, false);
            }
            case "ehr/drug_search": {
                JsonObject reply = new JsonObject();
                reply.add("data", named("drugs", data));
                return reply;
            }
            case "screens/medical_info/photos/upload":
                // each part is a photo, named by its description
                for (JsonElement f : data.getAsJsonArray("files")) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("domain_id", memberId);
                    photo.addProperty("member_attachment_id", 4000 + medical.getAsJsonArray("photos").size() + 1);
                    photo.add("description", f.getAsJsonObject().get("name"));
                    photo.addProperty("created_at", OffsetDateTime.now(ZoneOffset.UTC).withNano(0).toString());
                    medical.getAsJsonArray("photos").add(photo);
                }
                return withData(api.screens("screens/medical_info/photos", member, false), "images", records("photos", memberId));
            case "screens/medical_info/photos":
                return withData(api.screens(path, member, false), "images", records("photos", memberId));
            case "screens/medical_info/consultations":
                return withData(api.screens(path, member, false), "consultations", records("consultations", memberId));
            case "screens/medical_info/consultations/details": {
                // the consult's timeline, a status item per step: its number in the circle, its name
                // (and detail) beside it
                JsonObject consultation = null;
                for (JsonElement c : records("consultations", memberId)) {
                    if (c.getAsJsonObject().get("consultation_id").getAsString().equals(consultationId(data))) {
                        consultation = c.getAsJsonObject();
                    }
                }
                if (consultation == null) {
                    return SdkApi.error(5, "Record not found.");
                }
                JsonObject reply = api.screens(path, member, false);
                JsonArray fields = reply.getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonArray("fields");
                for (JsonElement step : consultation.getAsJsonArray("timeline")) {
                    JsonObject item = step.getAsJsonObject().deepCopy();
                    item.addProperty("type", "statusItem");
                    item.addProperty("name", "step" + fields.size());
                    item.addProperty("color", "green");
                    String name = item.get("title").getAsString();
                    item.addProperty("title", String.valueOf(fields.size() + 1));
                    item.addProperty("text", item.has("text") ? name + "\n" + item.get("text").getAsString() : name);
                    fields.add(item);
                }
                return reply;
            }
            case "ehr/allergy_search_v2": {
                JsonObject reply = new JsonObject();
                reply.add("medical_allergies", named("allergens", data));
                return reply;
            }
            case "chat/poll": {
                JsonObject reply = poll(memberId);
                if (reply == null) {
                    reply = new JsonObject();
                    reply.addProperty(WAIT, memberId);
                }
                return reply;
            }
            default:
                JsonElement booked = booking.route(path, data, member);
                return booked != null ? booked : video.route(path, data, member);
        }
    }

    /**
     * Holds a chat poll, as a chat server does, until the agent writes or a while has passed (then
     * it answers with no fields), on a thread of its own so that other requests go on.
     */
    void answerLater(HttpExchange exchange, int memberId) {
        new Thread(() -> {
            try {
                long end = System.currentTimeMillis() + POLL_HOLD_MILLIS;
                JsonObject reply = poll(memberId);
                while (reply == null && System.currentTimeMillis() < end) {
                    Thread.sleep(100);
                    reply = poll(memberId);
                }
                StubServer.sendJson(exchange, 200, reply != null ? reply : new JsonObject());
            } catch (IOException | InterruptedException e) {
                exchange.close();
            }
        }, "chat poll").start();
    }

    /** The agent's next message, with a stop of the polling once none is left; null while there is none yet. */
    synchronized JsonObject poll(int memberId) {
        ArrayDeque<String> queue = agentQueue.get(memberId);
        if (queue == null || queue.isEmpty()) {
            return null;
        }
        JsonObject bubble = bubble(chat.get("agent_name").getAsString() + ": " + queue.poll(), null);
        bubble.getAsJsonObject("data").add("live_chat_context", liveContext(queue.size()));
        JsonObject reply = fields(bubble);
        if (queue.isEmpty()) {
            JsonArray actions = new JsonArray();
            JsonObject stop = new JsonObject();
            stop.addProperty("type", "chatPollingStop");
            actions.add(stop);
            reply.add("actions", actions);
        }
        return reply;
    }

    /** Keeps the rows of a kind (medications, allergies) that the screen added: those past the member's known ones. */
    private void save(JsonObject data, String kind, int memberId, String required, String flag, String... columns) {
        int known = records(kind, memberId).size();
        for (int n = known; n < known + data.size(); n++) {
            String prefix = kind + ".list." + n + ".";
            if (!data.has(prefix + required)) {
                continue;
            }
            JsonObject record = new JsonObject();
            record.addProperty("domain_id", memberId);
            for (String column : columns) {
                record.addProperty(column, String.valueOf(SdkApi.str(data, prefix + column)));
            }
            record.addProperty(flag, "N".equals(SdkApi.str(data, prefix + flag)) ? "N" : "Y");
            medical.getAsJsonArray(kind).add(record);
        }
    }

    /** The entries of a searchable list (drugs, allergens) whose name holds the search's term; none for an empty term. */
    private JsonArray named(String kind, JsonObject data) {
        String term = String.valueOf(SdkApi.str(data, "term")).toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement e : medical.getAsJsonArray(kind)) {
            if (!term.isEmpty() && e.getAsJsonObject().get("name").getAsString().toLowerCase().contains(term)) {
                found.add(e);
            }
        }
        return found;
    }

    private JsonArray records(String kind, int memberId) {
        return ofMember(medical.getAsJsonArray(kind), memberId);
    }

    /** The entries of a list (medical records, invoices) that are the member's, by domain_id. */
    private static JsonArray ofMember(JsonArray all, int memberId) {
        JsonArray list = new JsonArray();
        for (JsonElement m : all) {
            if (m.getAsJsonObject().get("domain_id").getAsInt() == memberId) {
                list.add(m);
            }
        }
        return list;
    }

    /** The medical records screens with a row per medication (taken now or not) and per allergy (still or no longer) under their headers, or the empty list's row. */
    private JsonObject medicalInfo(JsonObject member) throws IOException, GeneralSecurityException {
        JsonObject reply = api.screens("screens/medical_info", member, false);
        JsonArray fields = reply.getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonArray("fields");
        JsonArray withRows = new JsonArray();
        int memberId = member.get("domain_id").getAsInt();
        for (JsonElement field : fields) {
            String name = field.getAsJsonObject().get("name").getAsString();
            // an empty list's row (<kind>.list, the name the screen gives the rows it adds) shows only while the list is empty
            if (name.endsWith(".list") && records(name.substring(0, name.indexOf('.')), memberId).size() > 0) {
                continue;
            }
            withRows.add(field);
            if (name.equals("medicationsHeader")) {
                for (JsonObject row : rows(records("medications", memberId), "medications", "actively_taking_flg", "TDFieldOptionIsMedicine",
                        "Currently taking", "Not currently taking")) {
                    JsonObject medication = row.remove("record").getAsJsonObject();
                    row.add("title", medication.get("drug_nm"));
                    row.addProperty("text", medication.get("drug_quantity").getAsString() + ", " + medication.get("drug_frequency").getAsString().toLowerCase());
                    withRows.add(row);
                }
            } else if (name.equals("allergiesHeader")) {
                for (JsonObject row : rows(records("allergies", memberId), "allergies", "current_allergy_flg", "TDFieldOptionIsAllergy",
                        "Still allergic", "No longer allergic")) {
                    JsonObject allergy = row.remove("record").getAsJsonObject();
                    row.add("title", allergy.get("reactant"));
                    row.add("text", allergy.get("reaction"));
                    withRows.add(row);
                }
            }
        }
        reply.getAsJsonArray("screens").get(0).getAsJsonObject().add("fields", withRows);
        return reply;
    }

    /**
     * The skin treatments screen with a row per saved treatment (still used or not) under its text, in place of the
     * empty history's row; a row keeps its values under the add form's names, which saving sends again.
     */
    private JsonObject treatments(JsonObject member) throws IOException, GeneralSecurityException {
        JsonObject reply = api.screens("screens/medical_info/treatments", member, false);
        JsonObject screen = reply.getAsJsonArray("screens").get(0).getAsJsonObject();
        JsonArray saved = records("treatments", member.get("domain_id").getAsInt());
        JsonArray withRows = new JsonArray();
        for (JsonElement field : screen.getAsJsonArray("fields")) {
            String name = field.getAsJsonObject().get("name").getAsString();
            if (name.equals("empty_treatment_history") && saved.size() > 0) {
                continue;
            }
            withRows.add(field);
            if (name.equals("treatmentsText")) {
                for (JsonObject row : rows(saved, "treatments", "still_using", "TDFieldOptionIsTreatment", "Y", "N")) {
                    JsonObject treatment = row.remove("record").getAsJsonObject();
                    String area = SdkApi.str(treatment, "body_area");
                    row.add("title", treatment.get("treatment_nm"));
                    row.addProperty("text", treatment.get("condition").getAsString() + (area == null || area.isEmpty() ? "" : ", " + area.toLowerCase()));
                    JsonObject values = new JsonObject();
                    for (String column : new String[] {"treatment_nm1", "condition2", "body_area3", "still_using5"}) {
                        values.add("derm_TREAT." + column, treatment.get(column.substring(0, column.length() - 1)));
                    }
                    JsonObject action = new JsonObject();
                    action.add("data", values);
                    row.add("action", action);
                    withRows.add(row);
                }
            }
        }
        screen.add("fields", withRows);
        return reply;
    }

    /** A row per record named <kind>.list.<n>.<flag>, its options the flag's two values (Y/N, or YES/NO as a treatment's switch sends it); the record is under "record". */
    private static java.util.List<JsonObject> rows(JsonArray records, String kind, String flag, String param, String yes, String no) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (int n = 0; n < records.size(); n++) {
            JsonObject record = records.get(n).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("name", kind + ".list." + n + "." + flag);
            row.addProperty("type", "cellWithSubtitle");
            row.addProperty("params", param + (n == records.size() - 1 ? "|TDFieldOptionIsLast" : ""));
            JsonArray options = new JsonArray();
            for (String[] option : new String[][] {{"Y", yes}, {"N", no}}) {
                JsonObject o = new JsonObject();
                o.addProperty("name", option[0]);
                o.addProperty("value", option[0]);
                o.addProperty("text", option[1]);
                o.addProperty("selected", record.get(flag).getAsString().startsWith(option[0]));
                options.add(o);
            }
            row.add("options", options);
            row.add("record", record);
            rows.add(row);
        }
        return rows;
    }

    private String amountDue(int memberId) {
        JsonElement due = payments.getAsJsonObject("amount_due").get(String.valueOf(memberId));
        return due == null ? "0.00" : due.getAsString();
    }

    /** Records a paid invoice for the amount due (then nothing is due) and answers with the invoices. */
    private JsonObject pay(JsonObject member, String amount, String description) throws IOException, GeneralSecurityException {
        int memberId = member.get("domain_id").getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("description", description + ", " + amount);
        item.addProperty("amount", amount);
        item.addProperty("created_at", OffsetDateTime.now(ZoneOffset.UTC).withNano(0).toString());
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject invoice = new JsonObject();
        invoice.addProperty("domain_id", memberId);
        invoice.addProperty("id", 3000 + payments.getAsJsonArray("invoices").size() + 1);
        invoice.add("invoice_items", items);
        payments.getAsJsonArray("invoices").add(invoice);
        payments.getAsJsonObject("amount_due").addProperty(String.valueOf(memberId), "0.00");
        return invoices(member);
    }

    private JsonObject invoices(JsonObject member) throws IOException, GeneralSecurityException {
        JsonArray list = ofMember(payments.getAsJsonArray("invoices"), member.get("domain_id").getAsInt());
        return withData(api.screens("screens/account/invoices", member, false), "invoices", list);
    }

    private JsonArray threadList(int memberId) {
        JsonArray list = new JsonArray();
        for (JsonElement t : threads) {
            JsonObject thread = t.getAsJsonObject();
            if (thread.get("domain_id").getAsInt() != memberId) {
                continue;
            }
            JsonArray messages = thread.getAsJsonArray("messages");
            JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[] {"consultation_id", "message_id", "subject", "viewed"}) {
                row.add(key, thread.get(key));
            }
            row.add("updated_at", last.get("updated_at"));
            row.add("latest_message", last.get("body"));
            row.add("latest_message_sender", last.get("sender_name"));
            row.addProperty("thread_count", String.valueOf(messages.size()));
            JsonArray actions = threadActions.deepCopy();
            for (JsonElement a : actions) {
                JsonObject actionData = new JsonObject();
                actionData.add("consultation_id", thread.get("consultation_id"));
                a.getAsJsonObject().getAsJsonObject("action").add("data", actionData);
            }
            row.add("message_action_fields", actions);
            list.add(row);
        }
        return list;
    }

    private JsonObject thread(int memberId, String consultationId) {
        for (JsonElement t : threads) {
            JsonObject thread = t.getAsJsonObject();
            if (thread.get("domain_id").getAsInt() == memberId && thread.get("consultation_id").getAsString().equals(consultationId)) {
                return thread;
            }
        }
        return null;
    }

    /** The consult a request names: its own consultation_id, or the one of the row it sends as selectedData. */
    private static String consultationId(JsonObject data) {
        String id = SdkApi.str(data, "consultation_id");
        if (id == null && data.has("selectedData") && data.get("selectedData").isJsonObject()) {
            id = SdkApi.str(data.getAsJsonObject("selectedData"), "consultation_id");
        }
        return id;
    }

    private static JsonObject message(String sender, String body) {
        JsonObject message = new JsonObject();
        message.addProperty("sender_name", sender);
        message.addProperty("body", body);
        message.addProperty("updated_at", OffsetDateTime.now(ZoneOffset.UTC).withNano(0).toString());
        return message;
    }

    private static JsonObject bubble(String text, String responseFieldId) {
        JsonObject bubble = new JsonObject();
        bubble.addProperty("type", "chatBubble");
        bubble.addProperty("title", text);
        JsonObject data = new JsonObject();
        if (responseFieldId != null) {
            data.addProperty("response_field_id", responseFieldId);
        }
        bubble.add("data", data);
        return bubble;
    }

    private static JsonObject liveContext(int remaining) {
        JsonObject context = new JsonObject();
        context.addProperty("is_live_chat", remaining > 0);
        return context;
    }

    private static JsonObject fields(JsonObject... fields) {
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject f : fields) {
            list.add(f);
        }
        reply.add("fields", list);
        return reply;
    }

    private static JsonObject withData(JsonObject reply, String key, JsonElement value) {
        if (reply.has("screens")) {
            reply.getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonObject("data").add(key, value);
        }
        return reply;
    }
}
