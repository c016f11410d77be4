/*
 * The stand-in SDK API's booking of a visit (part of SdkApi, which checks the key and the member
 * first; SdkFlows hands it the routes it does not know): the location search's states, the
 * appointment times of a day (a bare array of times, as the schedule's date-time fields read it),
 * the pharmacy search (erx/pharmacy/search), the pharmacy chosen and the request itself,
 * over data/sdk/booking.json (states, whether visits are offered there, times, pharmacies). A
 * request is kept in memory; its screens come from the screen files of its route (SdkApi.screens).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

final class SdkBooking {
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("EEE MMM d, yyyy h:mm a 'UTC'", Locale.US);
    private final SdkApi api;
    private final JsonObject booking;

    SdkBooking(SdkApi api, File dir) throws IOException {
        this.api = api;
        booking = StubServer.readJsonFile(new File(dir, "booking.json")).getAsJsonObject();
    }

    /** The reply of a booking route, or null when the path is none of them. */
    synchronized JsonElement route(String path, JsonObject data, JsonObject member) throws IOException, GeneralSecurityException {
        switch (path) {
            case "screens/request_consult/start": {
                // the location search offers each state by name
                JsonObject reply = api.screens(path, member, false);
                JsonArray states = new JsonArray();
                for (JsonElement s : booking.getAsJsonArray("states")) {
                    JsonObject state = new JsonObject();
                    state.add("text", s.getAsJsonObject().get("text"));
                    state.add("value", s.getAsJsonObject().get("value"));
                    states.add(state);
                }
                JsonObject field = reply.getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonArray("fields").get(1).getAsJsonObject();
                field.getAsJsonObject("data").add("search_data", states);
                return reply;
            }
            case "screens/request_consult/location": {
                JsonObject state = state(SdkApi.str(data, "state"));
                if (state == null || !state.get("served").getAsBoolean()) {
                    return SdkApi.errors(state == null ? "Please choose the state you are in." : "Visits are not offered in " + state.get("text").getAsString() + " yet.");
                }
                return api.screens(path, member, false);
            }
            case "screens/request_consult/submit": {
                JsonObject state = state(SdkApi.str(data, "state"));
                if (state == null || !state.get("served").getAsBoolean()) {
                    return SdkApi.errors("Please choose the state you are in.");
                }
                JsonObject request = data.deepCopy();
                request.add("domain_id", member.get("domain_id"));
                request.addProperty("status", "pending");
                booking.getAsJsonArray("requests").add(request);
                JsonObject values = member.deepCopy();
                values.add("state", state.get("text"));
                // a scheduled visit names the times asked for, as the server read them
                StringBuilder times = new StringBuilder();
                for (int i = 0; SdkApi.str(data, "requested_dates." + i) != null; i++) {
                    times.append(i == 0 ? " at " : ", or ").append(OffsetDateTime.parse(SdkApi.str(data, "requested_dates." + i)).format(SHOWN));
                }
                values.addProperty("requested_times", times.toString());
                JsonObject pharmacy = pharmacy(SdkApi.str(data, "ncpdp_id"));
                values.addProperty("pharmacy", pharmacy == null ? "" : " Prescriptions go to " + pharmacy.get("StoreName").getAsString() + ".");
                return api.screens(path, values, false);
            }
            case "screens/request_consult/pharmacy": {
                // the pharmacy chosen from the list, by its NCPDP id; the confirmation comes again
                if (pharmacy(SdkApi.str(data, "ncpdp_id")) == null) {
                    return SdkApi.errors("Please choose a pharmacy from the list.");
                }
                JsonObject reply = api.screens("screens/request_consult/pcp", member, false);
                JsonArray screens = reply.getAsJsonArray("screens");
                while (screens.size() > 1) {
                    screens.remove(1);
                }
                return reply;
            }
            case "request_consult/appointment_times": {
                // the times of the day picked: its midnight on the member's device, sent in UTC,
                // is the UTC midnight nearest to it
                JsonArray times = new JsonArray();
                String date = SdkApi.str(data, "date");
                if (date != null) {
                    String day = OffsetDateTime.parse(date).plusHours(12).getDayOfWeek().name();
                    JsonObject byDay = booking.getAsJsonObject("appointment_times");
                    times = byDay.has(day) ? byDay.getAsJsonArray(day) : times;
                }
                return times;
            }
            case "erx/pharmacy/search": {
                // pharmacies in the searched ZIP code's area (its first three digits)
                JsonObject search = data.has("PharmacySearch") && data.get("PharmacySearch").isJsonObject() ? data.getAsJsonObject("PharmacySearch") : new JsonObject();
                String zip = String.valueOf(SdkApi.str(search, "Address|ZipCode"));
                JsonArray found = new JsonArray();
                for (JsonElement p : booking.getAsJsonArray("pharmacies")) {
                    if (zip.length() >= 3 && p.getAsJsonObject().get("Address|ZipCode").getAsString().startsWith(zip.substring(0, 3))) {
                        found.add(p);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("Pharmacies", found);
                return reply;
            }
            case "screens/request_consult/status":
                return new JsonObject();
            default:
                return null;
        }
    }

    private JsonObject pharmacy(String ncpdpId) {
        for (JsonElement p : booking.getAsJsonArray("pharmacies")) {
            if (p.getAsJsonObject().get("ids|NCPDPID").getAsString().equals(ncpdpId)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject state(String name) {
        for (JsonElement s : booking.getAsJsonArray("states")) {
            if (s.getAsJsonObject().get("value").getAsString().equals(name)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }
}
