/*
 * The place search API under /places/ (the calls of core's GooglePlacesService): nearby places
 * that match a keyword, and a place's details with its opening hours. Works on data/places/places.json
 * (the API key and the places with their weekly hours); a wrong key is denied. Whether a place is
 * open now is worked out from its hours and the time of the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;

final class PlacesApi implements HttpHandler {
    static final String PREFIX = "/places/";
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private final JsonObject data;

    PlacesApi(File dataDir) throws IOException {
        data = StubServer.readJsonFile(new File(dataDir, "places/places.json")).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> query = StubServer.params(exchange.getRequestURI().getRawQuery());
        JsonObject reply = new JsonObject();
        if (!data.get("key").getAsString().equals(query.get("key"))) {
            reply.addProperty("status", "REQUEST_DENIED");
            reply.addProperty("error_message", "The provided API key is invalid.");
        } else if (path.equals("nearbysearch/json")) {
            reply = nearby(query);
        } else if (path.equals("details/json")) {
            reply = details(query.get("placeid"));
        } else {
            reply.addProperty("status", "INVALID_REQUEST");
        }
        StubServer.sendJson(exchange, 200, reply);
    }

    /** The places within radius metres of "lat,lng" whose name holds the keyword. */
    private JsonObject nearby(Map<String, String> query) {
        // A missing location falls back to 0,0 in this stub, unlike Google Nearby Search, which
        // answers INVALID_REQUEST.
        String[] at = query.getOrDefault("location", "0,0").split(",");
        double radius = Double.parseDouble(query.getOrDefault("radius", "5000"));
        String keyword = query.getOrDefault("keyword", "").toLowerCase(Locale.US);
        JsonArray results = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            double metres = 1609.34 * miles(Double.parseDouble(at[0]), Double.parseDouble(at[1]), place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            // The keyword is matched only against the place name here, while Google also matches
            // it against types, address and other place content.
            if (metres <= radius && place.get("name").getAsString().toLowerCase(Locale.US).contains(keyword)) {
                // Each result holds only place_id and name, whereas Google's results also carry
                // geometry, vicinity and more.
                JsonObject result = new JsonObject();
                result.add("place_id", place.get("place_id"));
                result.add("name", place.get("name"));
                results.add(result);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.add("results", results);
        return reply;
    }

    private JsonObject details(String placeId) {
        JsonObject reply = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            if (place.get("place_id").getAsString().equals(placeId)) {
                JsonObject hours = place.getAsJsonObject("hours");
                JsonArray weekdays = new JsonArray();
                for (String day : DAYS) {
                    weekdays.add(day + ": " + hours.get(day).getAsString());
                }
                // open_now is judged by the server's own clock and time zone, not by the place's
                // local time as Google does.
                LocalDateTime now = LocalDateTime.now();
                JsonObject openingHours = new JsonObject();
                openingHours.addProperty("open_now", openAt(hours.get(now.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US)).getAsString(), now.toLocalTime()));
                openingHours.add("weekday_text", weekdays);
                JsonObject result = new JsonObject();
                result.add("place_id", place.get("place_id"));
                result.add("name", place.get("name"));
                result.add("opening_hours", openingHours);
                reply.addProperty("status", "OK");
                reply.add("result", result);
                return reply;
            }
        }
        reply.addProperty("status", "NOT_FOUND");
        return reply;
    }

    /** Whether "8:00 AM – 5:00 PM" spans this time ("Closed" never does). */
    private static boolean openAt(String hours, LocalTime time) {
        String[] span = hours.split(" \u2013 ");
        if (span.length != 2) {
            return false;
        }
        DateTimeFormatter format = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
        return !time.isBefore(LocalTime.parse(span[0], format)) && time.isBefore(LocalTime.parse(span[1], format));
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
