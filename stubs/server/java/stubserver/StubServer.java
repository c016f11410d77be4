/*
 * Stand-in server for every backend the app calls (see shared/DESIGN.md and the README): one
 * com.sun.net.httpserver server on 127.0.0.1, each backend under its own path prefix, each served by
 * a handler of its own in this package that works on the data files in stubs/server/data.
 * Tests and the start command start it in-process on the port that the app's string resources name.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {
    public static final String HOST = "127.0.0.1";
    static final Gson GSON = new Gson();

    private final HttpServer http;

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on 127.0.0.1:port with the data files in {@code dataDir}. */
    public static StubServer start(int port, File dataDir) throws IOException {
        SdkFlows.paymentsAccepted = false;
        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        // each backend registers its handler here, under the prefix its base URL names
        http.createContext(RainApi.PREFIX, new RainApi(dataDir));
        MainApi mainApi = new MainApi(dataDir);
        http.createContext("/api/", mainApi);
        http.createContext(ExpressScriptsApi.PREFIX, new ExpressScriptsApi(dataDir, mainApi));
        SdkApi sdkApi = new SdkApi(dataDir);
        http.createContext(SdkApi.PREFIX, sdkApi);
        http.createContext(SdkVideo.OpenTok.PREFIX, new SdkVideo.OpenTok(sdkApi.flows.video));
        http.createContext(WebPages.PREFIX, new WebPages(dataDir));
        http.createContext(Analytics.PREFIX, new Analytics());
        http.createContext(EDocApi.PREFIX, new EDocApi(dataDir));
        http.createContext(PlacesApi.PREFIX, new PlacesApi(dataDir));
        http.start();
        return new StubServer(http);
    }

    /**
     * The SDK's billing stand-in (PayPal, card payments) answers unpaid until a test's own call
     * accepts payments; each start sets it back to unpaid.
     */
    public static void acceptPayments(boolean accepted) {
        SdkFlows.paymentsAccepted = accepted;
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server alone: {@code StubServer <port> [dataDir]}. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/data"));
    }

    static JsonElement readJsonFile(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The query string's (or a form body's) parameters. */
    static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        send(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json instanceof String ? (String) json : GSON.toJson(json));
    }
}
