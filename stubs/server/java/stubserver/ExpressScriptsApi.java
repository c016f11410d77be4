/*
 * The old pharmacy-benefit (ExpressScripts) API under /expressscripts/ (the calls of core's
 * ExpressScriptsService): drug search by partial name, a drug by NDC, its package sizes, featured
 * drugs and their attestation, pharmacies around a zip code's centre (MainApi's zipCodes) or a
 * position, prices at pharmacies and home delivery. Works on data/expressscripts/expressscripts.json;
 * the "token" header must be a signed-in member's token (MainApi), else 401.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

final class ExpressScriptsApi implements HttpHandler {
    static final String PREFIX = "/expressscripts/";

    private final JsonObject data;
    private final MainApi main;

    ExpressScriptsApi(File dataDir, MainApi main) throws IOException {
        data = StubServer.readJsonFile(new File(dataDir, "expressscripts/expressscripts.json")).getAsJsonObject();
        this.main = main;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(PREFIX.length());
        String body = StubServer.body(exchange);
        if (!main.signedIn(exchange.getRequestHeaders().getFirst("token"))) {
            StubServer.sendJson(exchange, 401, MainApi.envelope(false, "Your session has expired. Please sign in again.", null));
            return;
        }
        JsonObject request = MainApi.json(body);
        JsonElement reply;
        switch (call) {
            case "POST Drugs/TopDrugsPartialName":
                reply = drugs("labelName", MainApi.string(request, "PartialName"), true, request.has("MaxResults") ? request.get("MaxResults").getAsInt() : 50);
                break;
            case "POST Drugs/GetPackageSizeByLabelName":
                reply = drugs("labelName", MainApi.string(request, "labelName"), false, Integer.MAX_VALUE);
                break;
            case "POST Drugs/GetDrugByNDC":
                reply = drug(MainApi.string(request, "ndc"));
                if (reply == null) {
                    StubServer.sendJson(exchange, 404, MainApi.envelope(false, "No drug with this NDC.", null));
                    return;
                }
                break;
            case "POST Drugs/GetFeaturedNDC": {
                JsonObject drug = drug(MainApi.string(request, "ndc"));
                reply = new JsonPrimitive(drug != null && drug.get("featured").getAsBoolean());
                break;
            }
            case "GET ExpressScripts/FeaturedDrugAttestation":
                reply = data.get("attestation");
                break;
            case "POST Provider/ProvidersByZip":
            case "POST Provider/ProvidersByCoords":
                reply = pharmacies(request);
                break;
            case "POST Drugs/PriceMultiple":
                reply = prices(request);
                break;
            case "POST Drugs/CallExpressScripts":
                reply = esiPrices(MainApi.string(request, "ndc"), request.has("quantity") ? request.get("quantity").getAsDouble() : 30, request.has("npis") ? request.getAsJsonArray("npis") : new JsonArray());
                break;
            case "POST ExpressScripts/HomeDelivery": {
                JsonArray replies = new JsonArray();
                JsonObject delivery = data.getAsJsonObject("homeDelivery");
                JsonArray npis = new JsonArray();
                npis.add(delivery.get("npi"));
                for (JsonElement ndc : request.has("Ndcs") ? request.getAsJsonArray("Ndcs") : new JsonArray()) {
                    replies.add(esiPrices(ndc.getAsString(), request.has("Quantity") ? request.get("Quantity").getAsDouble() : 30, npis));
                }
                reply = replies;
                break;
            }
            default:
                StubServer.sendJson(exchange, 404, MainApi.envelope(false, "No such operation: " + call, null));
                return;
        }
        StubServer.sendJson(exchange, 200, reply);
    }

    private JsonArray drugs(String field, String value, boolean prefix, int max) {
        JsonArray found = new JsonArray();
        for (JsonElement d : data.getAsJsonArray("drugs")) {
            String name = d.getAsJsonObject().get(field).getAsString().toLowerCase(Locale.US);
            if (value != null && found.size() < max && (prefix ? name.startsWith(value.toLowerCase(Locale.US)) : name.equals(value.toLowerCase(Locale.US)))) {
                found.add(d);
            }
        }
        return found;
    }

    private JsonObject drug(String ndc) {
        for (JsonElement d : data.getAsJsonArray("drugs")) {
            if (d.getAsJsonObject().get("Ndc").getAsString().equals(ndc)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The pharmacies within the radius of the zip code's centre or of the position sent, with their
     * distance; those of that zip code (at 0) for a zip code the data does not know.
     */
    private JsonArray pharmacies(JsonObject request) {
        String zip = MainApi.string(request, "zip");
        JsonArray centre = main.zipCentre(zip);
        boolean byZip = MainApi.has(zip) && centre == null;
        double lat = centre != null ? centre.get(0).getAsDouble() : request.has("latitude") ? request.get("latitude").getAsDouble() : 0;
        double lng = centre != null ? centre.get(1).getAsDouble() : request.has("longitude") ? request.get("longitude").getAsDouble() : 0;
        int radius = request.has("mileRadius") ? request.get("mileRadius").getAsInt() : 25;
        JsonArray found = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("pharmacies")) {
            JsonObject pharmacy = p.getAsJsonObject().deepCopy();
            double miles = PlacesApi.miles(lat, lng, pharmacy.get("lat").getAsDouble(), pharmacy.get("lng").getAsDouble());
            if (byZip ? zip.equals(pharmacy.get("Zip").getAsString()) : miles <= radius) {
                pharmacy.addProperty("Distance", byZip ? 0 : Math.round(miles * 10) / 10.0);
                found.add(pharmacy);
            }
        }
        return found;
    }

    /** A price for each request: the drug's unit price × quantity at that pharmacy's rate. */
    private JsonObject prices(JsonObject request) {
        JsonArray responses = new JsonArray();
        for (JsonElement r : request.has("priceRequests") ? request.getAsJsonArray("priceRequests") : new JsonArray()) {
            JsonObject priceRequest = r.getAsJsonObject();
            JsonObject pharmacy = pharmacy("Taid", MainApi.string(priceRequest, "pharmacyNCPDPId"));
            Double price = price(MainApi.string(priceRequest, "ndc"), priceRequest.get("quantity").getAsDouble(), pharmacy);
            JsonObject response = new JsonObject();
            response.add("pharmacyNCPDPId", priceRequest.get("pharmacyNCPDPId"));
            response.addProperty("price", price == null ? 0 : price);
            response.addProperty("success", price != null);
            responses.add(response);
        }
        JsonObject reply = new JsonObject();
        reply.add("priceResponses", responses);
        return reply;
    }

    /** ExpressScripts' answer for one NDC: the discounted and usual price at each NPI it prices. */
    private JsonObject esiPrices(String ndc, double quantity, JsonArray npis) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Ndc", ndc);
        JsonArray successful = new JsonArray();
        for (JsonElement npi : npis) {
            JsonObject pharmacy = pharmacy("Npi", npi.getAsString());
            JsonObject delivery = data.getAsJsonObject("homeDelivery");
            boolean home = pharmacy == null && delivery.get("npi").getAsString().equals(npi.getAsString());
            Double price = home ? price(ndc, quantity, null) : price(ndc, quantity, pharmacy);
            if (price == null) {
                continue;
            }
            double discounted = home ? price * delivery.get("priceFactor").getAsDouble() : price;
            JsonObject entry = new JsonObject();
            entry.add("Npi", npi);
            entry.add("Url", home ? new JsonPrimitive(delivery.get("url").getAsString() + ndc) : JsonNull.INSTANCE);
            JsonObject prices = new JsonObject();
            prices.addProperty("Discounted", String.format(Locale.US, "%.2f", discounted));
            prices.addProperty("Unc", String.format(Locale.US, "%.2f", price * 1.4));
            entry.add("Price", prices);
            successful.add(entry);
        }
        reply.addProperty("StatusCode", successful.size() > 0 ? 200 : 404);
        reply.addProperty("Message", successful.size() > 0 ? "" : "No price for this drug.");
        // a drug no pharmacy prices comes without a list of prices
        if (successful.size() > 0) {
            reply.add("Successful", successful);
        }
        return reply;
    }

    private JsonObject pharmacy(String key, String value) {
        for (JsonElement p : data.getAsJsonArray("pharmacies")) {
            if (p.getAsJsonObject().get(key).getAsString().equals(value)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The drug's price for this quantity at the pharmacy's rate (list price without one); null for an unknown drug. */
    private Double price(String ndc, double quantity, JsonObject pharmacy) {
        for (JsonElement d : data.getAsJsonArray("drugs")) {
            JsonObject drug = d.getAsJsonObject();
            boolean generic = ndc != null && ndc.equals(drug.get("genericAltNdc").getAsString()) && drug.has("genericUnitPrice");
            if (ndc != null && (ndc.equals(drug.get("Ndc").getAsString()) || generic)) {
                double unit = generic ? drug.get("genericUnitPrice").getAsDouble() : drug.get("unitPrice").getAsDouble();
                return Math.round(unit * quantity * (pharmacy == null ? 1 : pharmacy.get("priceFactor").getAsDouble()) * 100) / 100.0;
            }
        }
        return null;
    }
}
