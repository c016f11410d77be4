/*
 * Sends requests over one shared OkHttp client to a server URL held in static state, and holds the
 * credentials that are added to each request. getInstance builds a single instance. Its
 * constructor picks the URL, the timeouts and optional certificate pinning, then loads stored
 * basic, OAuth or SSO credentials from the local database and session manager. newRequestBuilder
 * and addAuthHeaders stamp each request, and makeApiCall or makeMultiPartApiCall execute it
 * synchronously. Both return a Pair of a success flag and JSON, a downloaded file or an ApiError.
 * storeAuthentication and its helpers replace the credentials after a login, parseErrorResponse
 * turns error codes found in a successful body into messages, and the search helpers cancel the
 * previous call of their kind before sending the next.
 */
package com.gardafen.members.sdk.api;

import android.content.Context;
import android.util.Pair;

import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.gardafen.members.sdk.BoolRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.StringRes;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.Credentials;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.gardafen.members.sdk.model.HttpCredentials;
import com.gardafen.members.sdk.model.ImageAsset;
import com.gardafen.members.sdk.model.JpegFileRequestBody;
import com.gardafen.members.sdk.model.OAuthParams;
import com.gardafen.members.sdk.model.SsoAuth;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ErrorMessages;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web Service Calls.
 */
public final class GardafenAPI {

    /**
     * HTTP Methods enumeration.
     */
    public enum HTTPMethod {
        /**
         * POST has no case in makeApiCall's switch; any method other than GET, HEAD and DELETE is
         * sent as a POST with a JSON body.
         */
        GET, POST, HEAD, DELETE;
    }

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Read only by the constructor: when true, the debug server URL replaces any URL already set.
     */
    public static boolean debugMode = false;
    /**
     * Static and set by the constructor, then sent as a header on every request, multipart ones
     * included.
     */
    public static String requestToken;
    public String basicAuth;
    public String accessToken;
    public String refreshToken;
    /**
     * Static so resolveUrl can prefix relative paths without an instance; a pref_server preference
     * overrides whatever the constructor picks.
     */
    public static String serverUrl;
    /**
     * Set by makeApiCall only when its setLastCall argument is true, so it holds the latest call
     * made that way.
     */
    public Call lastCall;
    /**
     * Set by storeJwtSession and reset by clearSession; its token is sent as a Bearer header.
     */
    public AuthSession jwtSession;
    /**
     * Sent as the authentication-sso header. It is restored at construction and replaced by
     * storeSsoAuthentication, and clearSession leaves it as it is.
     */
    public JSONObject authenticationSso;
    private static GardafenAPI instance;
    /**
     * Latest call per search endpoint, recorded by makeApiCall through an exact URL match so that
     * the next search of the same kind can cancel it.
     */
    private Call registrationsSearchCall;
    private Call drugSearchCall;
    private Call allergySearchCall;
    /**
     * The default client only serves as the source for newBuilder in the constructor, which
     * replaces it with the configured client.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    private Context context;

    /**
     * Creates the API client.
     * @param context - the Context.
     * @param apiRequestToken - the API request token.
     */
    private GardafenAPI(Context context, String apiRequestToken) {

        // Credentials start empty; the stored values read below fill either basic auth or the
        // OAuth access token, and in both cases possibly the refresh token.
        basicAuth = null;
        accessToken = null;
        refreshToken = null;

        this.context = context;
        requestToken = apiRequestToken;

        // With debugMode on, the debug URL is used; with it off, the default URL is used only if
        // no URL was set before. In both cases a stored pref_server value wins afterwards.
        if (debugMode) {
            serverUrl = context.getResources().getString(StringRes.debugServerUrl);
        } else {
            if (serverUrl == null) {
                serverUrl = context.getResources().getString(StringRes.defaultServerUrl);
            }
        }

        String customServerUrl = SdkState.getStringPref("pref_server", null);
        if (customServerUrl != null) {
            serverUrl = customServerUrl;
        }

        // The same value applies to the connect, read and write timeouts: 60 s when the
        // short-timeout flag is on, else 120 s.
        int timeout;
        if (context.getResources().getBoolean(BoolRes.USE_SHORT_TIMEOUT)) {
            timeout = 60;
        } else {
            timeout = 120;
        }

        OkHttpClient.Builder builder = httpClient.newBuilder();
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);

        // Certificate pinning
        if (context.getResources().getBoolean(BoolRes.USE_CERT_PINNING)) {
            try {
                String hostname = serverUrl.replace("https://", "");
                CertificatePinner.Builder certPinnerBuilder = new CertificatePinner.Builder();
                certPinnerBuilder.add(hostname, "sha1/ZAfqfLHw70BDP4Ins1L56vsbyzI=");
                certPinnerBuilder.add(hostname, "sha1/tFVQFINFH+6MoKEM9a/eOkxeEVk=");
                certPinnerBuilder.add(hostname, "sha1/IQ8siffEzV0bgl441sZZO6aTda4=");
                certPinnerBuilder.add(hostname, "sha1/7uWfHiqlRMPLJUOmmlvUaiW8u44=");
                CertificatePinner certificatePinner = certPinnerBuilder.build() ;
                builder.certificatePinner(certificatePinner);
            } catch (Exception e) {

            }
        }

        // Built after the pinner is set, so every call made through this client carries the
        // timeouts and the pins.
        httpClient = builder.build();

        // Stored credentials are read only when the SDK is not standalone. A basic-credentials row
        // with both user and password wins; otherwise the stored OAuth tokens are used.
        if (!AppUtils.isSdkStandalone()) {
            Select query = new Select();

            HttpCredentials credentials = query.
                    from(HttpCredentials.class).
                    executeSingle();

            if (credentials != null && credentials.user != null && credentials.password != null) {
                basicAuth = Credentials.basic(credentials.user, credentials.password);
                // An empty stored refresh token is treated as absent and leaves refreshToken null.
                if (credentials.refreshToken != null && !credentials.refreshToken.isEmpty()) {
                    refreshToken = credentials.refreshToken;
                }
            } else {
                OAuthParams oAuthParams = new Select().
                        from(OAuthParams.class).executeSingle();

                if (oAuthParams != null) {
                    accessToken = oAuthParams.accessToken;
                    refreshToken = oAuthParams.refreshToken;
                }
            }
        }
        // Runs in every mode, so stored SSO data is restored even when the SDK is standalone.
        loadStoredAuthentication();
    }

    /**
     * OAuth updates http request with authorization headers.
     * @param requestBuilder - the Request Builder.
     */
    private void addAuthHeaders(final Request.Builder requestBuilder) {
        // Each credential that is set appends its own header, in this order: basic, OAuth bearer,
        // refresh token, JWT bearer, SSO.
        if (basicAuth != null) {
            Logger.debug(this, " http auth set");
            requestBuilder.addHeader("Authorization", basicAuth);
        }
        if (accessToken != null) {
            Logger.debug(this, " oauth access token set");
            Logger.debug(this, " oauth refresh token set: " + (refreshToken != null));
            requestBuilder.addHeader("Authorization", "Bearer " + accessToken);

        }
        // The refresh token goes out with every request, next to whichever Authorization header is
        // set.
        if (refreshToken != null) {
            requestBuilder.addHeader("oauth-refresh-token", refreshToken);
        }
        if (jwtSession != null && jwtSession.jwtToken != null) {
            Logger.debug(this, " jwt auth set");
            requestBuilder.addHeader("Authorization", "Bearer " + jwtSession.jwtToken);
        }
        if (authenticationSso != null) {
            requestBuilder.addHeader("authentication-sso", authenticationSso.toString());
        }
    }

    /**
     * newRequestBuilder.
     * @return - a new Request.Builder.
     */
    private Request.Builder newRequestBuilder() {
        // FORCE_NETWORK makes OkHttp skip any cached response, so every request built here reaches
        // the server.
        final Request.Builder b = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK);

        b.addHeader("Accept", "application/json");
        b.addHeader("Gardafen-API-Request-Token", requestToken);
        // The device-info JSON is rebuilt for each request rather than cached.
        b.addHeader("Mobile-APP-Request",AppUtils.buildDeviceInfoJson(context));

        // Auth headers are added last, after the fixed headers, and reflect the credentials held
        // at the moment of the call.
        addAuthHeaders(b);
        return b;
    }

    /**
     * clearSession.
     */
    private void clearSession() {
        // Called before new credentials are stored, so headers from a previous login are no longer
        // added.
        jwtSession = null;
        accessToken = null;
        refreshToken = null;
        basicAuth = null;

        // Persisted session data is cleared only when not standalone, matching the constructor,
        // which only reads it in that mode.
        if (!AppUtils.isSdkStandalone()) {
            SdkState.sessionManager.clear();
        }
    }

    /**
     * resolveUrl.
     * @param url - the URL.
     * @return - a resolved URL.
     */
    public static String resolveUrl(final String url) {

        // Any URL starting with http in any letter case is taken as absolute. Otherwise it is
        // joined to serverUrl with one slash, so 'ehr/drug_search' and '/ehr/drug_search' both
        // become serverUrl + '/ehr/drug_search'.
        if (url.toLowerCase().startsWith("https") || url.toLowerCase().startsWith("http")) {
            return url;
        } else if (url.startsWith("/")) {
            return serverUrl + url;
        } else {
            return serverUrl + "/" + url;
        }
    }

    /**
     * @return - the GardafenAPI instance.
     * @param context - the Context.
     * @param apiRequestToken - the API request token
     */
    public static synchronized GardafenAPI getInstance(final Context context,
                                                      final String apiRequestToken) {
        // Synchronized so only one instance is built; later calls ignore their arguments and
        // return the first instance.
        if (instance == null) {
            instance = new GardafenAPI(context, apiRequestToken);
        }
        return instance;
    }

    /**
     * Construct user-facing error message from API response.
     */
    public static String extractErrorMessage(final Pair<Boolean, ?> r) {

        // Returns the non-empty 'error' string of a JSONObject result, else null. A missing key
        // gives "" from optString, which becomes null, and any other kind of second value, such as
        // an ApiError, also gives null.
        String errorMsg = null;

        if (r.second != null && r.second instanceof JSONObject) {

            final JSONObject resp = (JSONObject) r.second;
            errorMsg = resp.optString("error");

            if (errorMsg.isEmpty()) {
                errorMsg = null;
            }
        }
        return errorMsg;
    }

    /**
     * parseErrorResponse.
     * @param responseBody - a response body.
     * @return - a custom response pair.
     */
    public static Pair<Integer, String> parseErrorResponse(final JSONObject responseBody) {

        // error_code wins over response_code. If neither is an int, the code becomes 0, and the
        // valid and registered checks below decide the result.
        int code;
        String message = "";

        try {
            code = responseBody.getInt("error_code");
        } catch (final JSONException e) {
            try {
                code = responseBody.getInt("response_code");
            } catch (Exception ie) {
                code = 0;
            }
        }

        // Most codes keep their number and only get a message; codes 100 and 0 can also rewrite
        // the code.
        switch (code) {
            case 100:
                // Code 100 becomes 9 unless sdk_error_code overrides it. Without an
                // sdk_error_message the message stays empty, and the code then turns into -1 at
                // the end.
                code = 9;
                if (responseBody.has("sdk_error_code")) {
                    code = responseBody.optInt("sdk_error_code");
                }

                if (responseBody.has("sdk_error_message")) {
                    message = responseBody.optString("sdk_error_message");
                }

                break;
            case 1:
                message = "The authentication token passed is not valid.";
                break;
            case 2:
                message = "Some required fields were not passed.";
                // The fixed text above is a fallback, used only when the body has no message
                // string.
                try {
                    message = responseBody.getString("message");
                } catch (Exception e) {
                    // no-op
                }
                break;
            case 3:
                message = "Invalid username and/or password.";
                break;
            case 4:
                message = "Can't Register Minor.";
                break;
            case 5:
                message = "Record not found.";
                break;
            case 6:
                // Reads the region from SdkState.baseHelper, which must be set whenever the code
                // is 6, 23 or 24.
                message = "Account Locked.\n\n Maximum login attempts exceeded. " +
                        "Your account has been locked for 30 minutes.\n\n " +
                        "If you need your account unlocked, please call "
                        + SdkState.baseHelper.getGardafenRegion() + ".";
                break;
            case 7:
                message = "WARNING.\n\n Invalid username and/or password." +
                        "You will have one more chance to log in before account is locked. " +
                        "\n\n If you have forgotten your password, use the Reset Password button.";
                break;
            case 20:
                message = "Access Denied.";
                break;
            case 22:
                message = "Not Eligible for Registration.";
                try {
                    message = responseBody.getString("message");
                } catch (Exception e) {
                    // no-op
                }
                break;
            case 21:
                message = "Login Expired.";
                break;
            case 23:
                message = "We were unable to process your registration. " +
                        "Please contact the Call Center at "
                        + SdkState.baseHelper.getGardafenRegion() + ".";
                break;
            case 24:
                message = "We were unable to process your unregister request. " +
                        "Please contact the Call Center at "
                        + SdkState.baseHelper.getGardafenRegion() + ".";
                break;

            case 500:
                message = "Uncaught Exception - internal error.";
                break;
            case 0:
                // With no error code, the valid flag decides. valid false gives (7, 'Member Not
                // Valid'), and valid true with registered false gives (1, 'Member not
                // registered'). Anything else keeps the empty message and so ends as -1.
                if (responseBody.has("valid") && responseBody.optBoolean("valid") == false) {
                    code = 7;
                    message = "Member Not Valid";
                } else if (responseBody.has("valid") && responseBody.optBoolean("valid") == true) {
                    if (responseBody.has("registered") && responseBody.optBoolean("registered") == false) {
                        code = 1;
                        message = "Member not registered";
                    }
                }
                break;
            case 25:
                message = "Action Failed.";
                break;
            // Keeps the empty message, so the result stays -1, the value callers read as no error.
            case -1:
                break;
            default:
                // Unknown codes keep their number with this message; for example error_code 404
                // gives (404, 'No Response').
                message = "No Response";
        }

        // An empty message means there is no error, and callers treat -1 as success.
        if (message.isEmpty()) {
            code = -1;
        }

        return new Pair<>(code, message);
    }

    /**
     * Clears the session and stores the JWT session of an auth response.
     *
     * @param response auth response
     */
    private void storeJwtSession(final JSONObject response) {
        // Clearing first leaves the JWT as the only credential; basic auth and the OAuth tokens
        // are dropped.
        clearSession();

        jwtSession = new AuthSession(response);
    }

    /**
     * Stores the SSO authentication of an auth response.
     *
     * @param response auth response
     */
    private void storeSsoAuthentication(final JSONObject response) {
        // A missing key sets the field to null, which stops the SSO header, while the stored SSO
        // data is replaced only when a new object arrives.
        authenticationSso = response.optJSONObject("authentication_sso");
        if (authenticationSso != null) {
            // The old SSO data is cleared before the new object is saved, so only the latest one
            // is kept.
            SdkState.sessionManager.clearSsoData();
            SdkState.sessionManager.saveSsoData(authenticationSso);
        }
    }

    /**
     * Writes a downloaded file to local storage.
     */
    private Pair<Boolean, Object> saveDownloadedFile(final ResponseBody body) {
        try {
            final String fileType = body.contentType().toString();
            // The file name is fixed and only the extension follows the content type, so a later
            // download of the same type overwrites download.pdf or download.png.
            final String extension = DocumentRequest.mimeToExtension(fileType);
            final File file = new File(AppUtils.getSharedDirectory(context), "download." + extension);

            final BufferedSink sink = Okio.buffer(Okio.sink(file));
            // writeAll drains the whole response source into the file before the sink is closed.
            sink.writeAll(body.source());
            sink.close();

            // A missing or zero-length file counts as a failed download.
            if (file.exists() && file.length() != 0) {
                return new Pair<>(true, new DocumentRequest(file, fileType));
            }

            return new Pair<>(false, new ApiError(500, "Failed to download file"));

        } catch (Exception e) {
            // Any exception lands here, including a body without a content type.
            return new Pair<>(false, new ApiError(500, "Failed to write file to disk"));
        }
    }

    /**
     * Encodes a HashMap of 'name=value' entries, and combines them to this form:
     * 'name1=value1&name2=value2&name3=value3&...'
     *
     * @return the encoded URL parameters
     */
    private String encodeQuery(final HashMap<String, ?> data) throws UnsupportedEncodingException {
        // Keys are appended as they are and values are URL-encoded as UTF-8 from toString, in
        // HashMap iteration order; for example {term: 'a b'} gives 'term=a+b'.
        String url = "";
        final Iterator it = data.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry pair = (Map.Entry) it.next();
            StringBuilder builder = new StringBuilder().append(pair.getKey()).append("=")
                    .append(URLEncoder.encode(pair.getValue().toString(), "UTF-8"));
            String query = builder.toString();

            builder = new StringBuilder();
            if (url.isEmpty()) {
                url += query;
            } else {
                url += builder.append("&").append(query).toString();
            }

            it.remove(); // empties the map as it is encoded
        }
        return url;
    }

    /**
     * loadStoredAuthentication.
     */
    private void loadStoredAuthentication() {
        // Stored SSO JSON that fails to parse is ignored and leaves authenticationSso unchanged.
        SsoAuth ssoAuth = SdkState.sessionManager.getDataSource();
        if (ssoAuth != null) {
            if (ssoAuth.authentication != null) {
                try {
                    authenticationSso = new JSONObject(ssoAuth.authentication);
                } catch (JSONException e) {
                    // no-op
                }
            }
        }
    }

    /**
     * getHttpClient.
     * @return OkHttpClient
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Requests the status of a consult.
     * @param consultId - consult id to check for.
     */
    public JSONObject getConsultStatus(String consultId) {

        // Sends a synchronous POST of {consultation_id} to serverUrl/consult_status. It returns
        // the parsed body only on HTTP 200, and null for an empty id, any other status or any
        // exception.
        Logger.debug(this, " getConsultStatus: " + consultId);
        if (consultId.isEmpty()) {
            return null;
        }
        try {

            final Request.Builder requestBuilder = newRequestBuilder();

            JSONObject obj = new JSONObject();
            obj.put("consultation_id", consultId);

            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, obj.toString());
            requestBuilder.post(body);

            requestBuilder.addHeader("Content-Type", "application/json");
            String url = GardafenAPI.serverUrl + "/consult_status";

            requestBuilder.url(url);

            final Request request = requestBuilder.build();
            // execute blocks the calling thread until the response arrives or the call fails.
            final Response response = this.httpClient.newCall(request).execute();

            if (response.code() == 200) {
                return new JSONObject(response.body().string());
            } else {
                Logger.error(this, " getConsultStatus Code: " + response.code());
            }
        } catch (Exception e) {
            Logger.error(this, " getConsultStatus Exception: " + e.getMessage());
        }

        return null;
    }

    /**
     * isAuthenticated.
     * @return - if the user is authenticated.
     */
    public boolean isAuthenticated() {
        // True when basic auth, a JWT token or an OAuth access token is held; a refresh token or
        // SSO data alone does not count.
        if (basicAuth == null
                && (jwtSession == null
                || jwtSession.jwtToken == null)
                && accessToken == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * searchRegistrations.
     */
    public Pair<Boolean, JSONObject> searchRegistrations(final MainActivity activity, String qString) {

        // The cancelled earlier search makes its own makeApiCall return a failure with an empty
        // message.
        if (registrationsSearchCall != null && !registrationsSearchCall.isCanceled()) {
            registrationsSearchCall.cancel();
        }

        // Get search results
        HashMap<String, String> params = new HashMap();
        params.put("term", qString);
        // A successful HTTP result is checked again for an error code in its body, and only -1
        // counts as real results.
        final Pair<Boolean, ?> r = makeApiCall(HTTPMethod.GET, "registrations_search", params, false);
        if (r.first) {
            final Pair<Integer, String> errorPair = parseErrorResponse((JSONObject) r.second);
            if (errorPair.first != -1) {
                final String errorMsg = errorPair.second;

                // runOnUiThread posts the banner to the UI thread, because this method blocks on
                // the network call.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showErrorBanner(errorMsg);
                        SdkState.debugEnabled = true;
                    }
                });

                return new Pair<>(false, null);
            }

            return new Pair<>(true, (JSONObject) r.second);
        }
        return new Pair<>(false, null);
    }

    /**
     * HTTP API Call.
     * @param method The HTTP method to make this call with.
     * @param url The URL, absolute or relative to the server.
     * @param data A list of key-value pairs. If method is GET, HEAD or DELETE, these are translated into
     * URL parameters. Otherwise these are posted as a JSON object.
     *
     * @return - returns {@code Pair<Boolean success, ?>} where  the second argument
     * is set depending on the value of success:
     *
     * if success is false: contains an error message to display.
     * or, if success is true: is either be a {@code JSONArray}, a {@code JSONObject} or a downloaded file
     */
    // CHECKSTYLE.OFF: MissingSwitchDefault
    public Pair<Boolean, Object> makeApiCall(final HTTPMethod method, final String url, final HashMap<String, ?> data, boolean setLastCall) {

        // Every call except the token refresh resets SdkState.startTime.
        if (!url.equals("authentication/token_refresh")) {
            SdkState.startTime = System.currentTimeMillis();
        }

        // On tablets, a consult request whose member_id is missing or empty is reported to
        // Crashlytics but still sent.
        if(SdkState.baseHelper != null && SdkState.baseHelper.isTablet()){
            if (url.contains("screens/request_consult/new") && data != null) {
                Object obj = data.get("member_id");
                if (obj == null) {
                    Crashlytics.setString("debug", AppUtils.getDeviceInfoString());
                    Crashlytics.logException(new Exception("makeApiCall: no member_id"));
                } else if (obj.toString().isEmpty()) {
                    Crashlytics.setString("debug", AppUtils.getDeviceInfoString());
                    Crashlytics.logException(new Exception("makeApiCall, member_id empty"));
                }
            }
        }

        Call call = null;
        try {

            // add headers
            final String serviceUrl = resolveUrl(url);
            // Built before the method is set, so auth headers reflect the credentials held at this
            // point.
            final Request.Builder requestBuilder = newRequestBuilder();

            // set method
            switch (method) {
                case GET:
                    requestBuilder.get();
                    break;
                case HEAD:
                    requestBuilder.head();
                    break;
                case DELETE:
                    requestBuilder.delete();
                    break;
            }

            String wsServicePath = serviceUrl;
            // For GET, HEAD and DELETE the data become query parameters, so {term: 'asp'} gives
            // serviceUrl?term=asp.
            if (method == HTTPMethod.GET || method == HTTPMethod.HEAD
                    || method == HTTPMethod.DELETE) {

                if (data != null) {
                    // Convert key-values pairs into a url parameter string
                    wsServicePath += "?" + encodeQuery(data);
                }
            } else {

                // flatten key-value pairs into a JSON-encoded body
                String jsonSubmit = "{}";
                // A null map is sent as the empty JSON object {}.
                if (data != null) {
                    jsonSubmit = JsonUtils.toJsonValue(data).toString();
                }
                RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonSubmit);
                Logger.debug(this, " POST body: " + jsonSubmit);
                requestBuilder.post(body);
                requestBuilder.addHeader("Content-Type", "application/json");
            }

            Logger.debug(this, " url: " + wsServicePath);

            // set the URL
            requestBuilder.url(wsServicePath);

            final Request request = requestBuilder.build();

            // The call is created before it is executed, so it can be stored below and cancelled
            // from another thread.
            call = httpClient.newCall(request);

            // Matching uses the exact url string, so these calls are tracked only in these
            // spellings, the same ones cancelAndSearch and searchRegistrations check.
            if (url.equals("registrations_search")) {
                registrationsSearchCall = call;
            } else if (url.equals("ehr/drug_search")) {
                drugSearchCall = call;
            } else if (url.equals("/ehr/allergy_search_v2")) {
                allergySearchCall = call;
            }
            if (setLastCall) {
                lastCall = call;
            }

            final Response response = call.execute();

            Logger.debug(this, " code: " + response.code());

            // When the error body is JSON without "error", the default message is kept.
            if (response.code() != 200) {

                // Any status other than 200 is a failure carrying the HTTP status as its ApiError
                // code; a body that is not JSON keeps the default message.
                String defaultErrorMessage = ErrorMessages.getDefaultError();
                try {
                    String errorBody = response.body().string();
                    Logger.debug(this, " response: " + errorBody);

                    if(SdkState.baseHelper != null && SdkState.baseHelper.isTablet()){
                        Crashlytics.log("makeApiCall for url: "+ url+ " error code: "+ response.code()+", response: "+errorBody);
                    }

                    final JSONObject json = new JSONObject(errorBody);
                    defaultErrorMessage = json.optString("error", defaultErrorMessage);
                } catch (final Exception e) {
                    // ignoring exception, will return the default error message
                }

                return new Pair<>(false, new ApiError(response.code(), defaultErrorMessage));
            }

            try {
                // Only content types equal to application/pdf or image/png, ignoring case, are
                // saved as files. A type with parameters, such as a charset, takes the JSON path,
                // and a missing type throws and gives a 500 error.
                String contentType = response.body().contentType().toString();

                if (contentType.equalsIgnoreCase("application/pdf") || contentType.equalsIgnoreCase("image/png")) {
                    return saveDownloadedFile(response.body());
                } else {

                    final String json = response.body().string();
                    Logger.debug(this, " response: " + json);

                    // The body is parsed as an object first and then as an array. Text that is
                    // neither throws again and reaches the catch below, which returns a 500
                    // ApiError.
                    try {
                        return new Pair<>(true, new JSONObject(json));
                    } catch (JSONException e) {
                        return new Pair<>(true, new JSONArray(json));
                    }
                }
            } catch (Exception e) {
                Logger.error(this, " response exception: " + e.getMessage());
                return new Pair<>(false, new ApiError(500, ErrorMessages.getDefaultError()));
            }

        } catch (SSLPeerUnverifiedException sslPeerUnverifiedException) {
            // Certificate pinning
            if (MainActivity.instance != null) MainActivity.instance.showInvalidSslPinScreen();
            // A failed pin check lands here; after the invalid-pin screen is requested, the
            // failure is logged and returned as a generic 500 error.
            Logger.error(this, " api call exception: " + sslPeerUnverifiedException.getClass() + " : " + sslPeerUnverifiedException.getMessage());
            return new Pair<>(false, new ApiError(500, ErrorMessages.getDefaultError()));
        } catch (Exception e) {
            Logger.error(this, " api call exception: " + e.getClass() + " : " + e.getMessage());


            // Cancelling a call from the search helpers makes execute throw, so it arrives here
            // with isCanceled true.
            String defaultErrorMessage = ErrorMessages.getDefaultError();
            if(call != null && call.isCanceled()){
                defaultErrorMessage = ""; // call was cancelled, do not display to user
            }

            return new Pair<>(false, new ApiError(500, defaultErrorMessage));
        }
    }
    // CHECKSTYLE.ON: MissingSwitchDefault

    /**
     * HTTP Multipart POST API call.
     *
     * @param url - the API URL.
     * @param image - the Image asset.
     * @param params - the request parameters.
     * @param progressListener - the file upload progress listener.
     * @return - a Pair of the success flag and the response or error.
     */
    public Pair<Boolean, Object> makeMultiPartApiCall(String url, ImageAsset image, HashMap<String, ?>
            params, JpegFileRequestBody.ProgressListener progressListener) {
        try {

            // Headers here are set by hand instead of through newRequestBuilder, so no
            // FORCE_NETWORK cache control is applied, but addAuthHeaders still adds the
            // credentials.
            String jsonUrl = resolveUrl(url);
            Logger.debug(this, " makeMultiPartApiCall, url: " + url + " ,params: " + params);


            String path = image.image;

            File sourceFile = new File(image.image);
            // A fixed boundary string separates the form parts.
            MultipartBody.Builder multipartBuilder =
                    new MultipartBody.Builder("ClientMultiPartBoundary");
            multipartBuilder.setType(MultipartBody.FORM);

            // From params, only member_id is used, and it is appended to the part's filename after
            // every ':nopm:' is removed from the file name. For example, title photo, file
            // scan:nopm:.jpg and member_id 42 give 'form-data; name=photo; filename=scan.jpg
            // member_id=42'.
            if (params != null && params.containsKey("member_id")) {
                multipartBuilder.addPart(Headers.of(
                        "Content-Disposition",
                        "form-data; name=" + image.title + "; filename="
                                + sourceFile.getName().replace(":nopm:", "") + " member_id=" + params.get("member_id")
                ), new JpegFileRequestBody(image.image, progressListener));
            } else {
                multipartBuilder.addPart(Headers.of(
                        "Content-Disposition",
                        "form-data; name=" + image.title + "; filename="
                                + sourceFile.getName().replace(":nopm:", "")
                ), new JpegFileRequestBody(image.image, progressListener));
            }

            Request.Builder requestBuilder = new Request.Builder();

            requestBuilder.addHeader("Accept", "application/json,text/plain");

            requestBuilder.addHeader("Accept-Language", "en-us");
            requestBuilder.addHeader("Proxy-Connection", "keep-alive");
            requestBuilder.addHeader("Gardafen-API-Request-Token", requestToken);
            requestBuilder.addHeader("Mobile-APP-Request",AppUtils.buildDeviceInfoJson(context));

            // Tags the request with the image uuid, which can be read back through request.tag().
            requestBuilder.tag(image.uuid);

            requestBuilder.url(jsonUrl);

            requestBuilder.post(multipartBuilder.build());

            // Auth headers are appended after the fixed headers, as in newRequestBuilder.
            addAuthHeaders(requestBuilder);

            Request request = requestBuilder.build();

            Logger.debug(this, " url: " + jsonUrl);
            final Response response = httpClient.newCall(request).execute();
            Logger.debug(this, " code: " + response.code());

            // Unlike makeApiCall, a JSON error body without an error key gives an empty message
            // here; only a body that is not JSON keeps the default.
            if (response.code() != 200) {

                String defaultErrorMessage = ErrorMessages.getDefaultError();
                try {
                    String errorBody = response.body().string();
                    Logger.debug(this, " response: " + errorBody);

                    final JSONObject json = new JSONObject(errorBody);
                    defaultErrorMessage = json.optString("error");
                } catch (final Exception e) {
                    // ignoring exception, will return the default error message
                }

                return new Pair<>(false, new ApiError(response.code(), defaultErrorMessage));
            }
            // Only a JSON object body counts as success; an array or another body ends in the 500
            // error below.
            try {
                final String json = response.body().string();
                Logger.debug(this, " response: " + json);
                JSONObject jsonObject = new JSONObject(json);
                return new Pair<>(true, jsonObject);
            } catch (Exception e) {
                Logger.error(this, " response exception: " + e.getMessage());
                return new Pair<>(false, new ApiError(500, ErrorMessages.getDefaultError()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this, " api call exception: "+e.getClass()+" : "+e.getMessage());
            return new Pair<>(false, new ApiError(500,ErrorMessages.getDefaultError()));
        }
    }

    /**
     * Store authentication settings.
     * @param resp - the authentication response.
     */
    public void storeAuthentication(final JSONObject resp) {
        // jwt_token together with refresh_token is stored as OAuth tokens, jwt_token alone as a
        // JWT session, and anything else as basic credentials. SSO data is then stored in all
        // three cases.
        if (resp.has("jwt_token") && resp.has("refresh_token")) {
            storeOAuthTokens(resp);
        } else if (resp.has("jwt_token")) {
            storeJwtSession(resp);
        } else {
            storeBasicCredentials(resp);
        }

        storeSsoAuthentication(resp);
    }

    /**
     * storeBasicCredentials.
     * @param response - the authentication response.
     */
    public void storeBasicCredentials(final JSONObject response) {
        // Missing keys read as "" through optString. The client credentials replace the person
        // credentials only when both client_id and client_token are non-empty; with client_id set
        // but client_token empty, person_id and authentication_token are used.
        clearSession();

        String user = response.optString("person_id");
        String password = response.optString("authentication_token");
        String twoFactorToken = response.optString("two_factor_token");

        String clientUser = response.optString("client_id");
        String clientPassword = response.optString("client_token");
        String clientRefreshToken = response.optString("client_refresh_token");

        if (!clientUser.isEmpty() && !clientPassword.isEmpty()) {
            user = clientUser;
            password = clientPassword;
        }

        // Reuses the first stored row when there is one, so saving updates it instead of adding
        // another.
        List<HttpCredentials> creds = new Select()
                .from(HttpCredentials.class)
                .execute();

        HttpCredentials credentials;
        if (creds == null || creds.size() == 0) {
            credentials = new HttpCredentials();
        } else {
            credentials = creds.get(0);
        }

        // Set even when both values are empty. clearSession nulled the refresh token, so it is
        // only set again when a non-empty client_refresh_token arrives.
        basicAuth = Credentials.basic(user, password);
        if (clientRefreshToken != null && !clientRefreshToken.isEmpty()) {
            refreshToken = clientRefreshToken;
        }

        // Persisted only when not standalone, which is the only mode in which the constructor
        // reads it back.
        if (!AppUtils.isSdkStandalone()) {
            credentials.user = user;
            credentials.password = password;
            // The stored refresh token is overwritten even with an empty string, while the
            // two-factor token keeps its old value when none is sent.
            credentials.refreshToken = clientRefreshToken;
            if (!twoFactorToken.isEmpty()) {
                credentials.twoFactorToken = twoFactorToken;
            }
            credentials.save();
        }
    }

    /**
     * Stores OAuth refresh / access token.
     */
    public void storeOAuthTokens(final JSONObject response) {
        clearSession();

        // The jwt_token value is kept as the OAuth access token, so it is sent and counted through
        // accessToken, not jwtSession.
        accessToken = response.optString("jwt_token");
        refreshToken = response.optString("refresh_token");

        final OAuthParams oauth = new OAuthParams();
        oauth.accessToken = accessToken;
        oauth.refreshToken = refreshToken;
        // Tokens are persisted only when not standalone, and the new row is saved after the
        // session manager is cleared.
        if (!AppUtils.isSdkStandalone()) {
            SdkState.sessionManager.clear();
            oauth.save();
        }
    }

    /**
     * Cancel a currently in-progress search and query the server for search results, and return these
     * results.
     * @param term The search term to search for.
     */
    public Pair<String, JSONObject> cancelAndSearch(final MainActivity activity, final String term, final String url) {

        // Cancel a currently in-progress search
        if(url.equals("/ehr/allergy_search_v2") && allergySearchCall != null && !allergySearchCall.isCanceled()){
            // Only the allergy and drug URLs cancel a previous call, and a cancelled call's own
            // cancelAndSearch then returns (null, null). Any other url searches without
            // cancelling.
            allergySearchCall.cancel();
        }else if(url.equals("ehr/drug_search")){
            if (drugSearchCall != null && !drugSearchCall.isCanceled()) {
                drugSearchCall.cancel();
            }
        }

        // Get search results
        HashMap<String, String> params = new HashMap<>();
        params.put("term", term);
        // Returns (term, results) on success so the caller can match results to their term; any
        // failure or error code in the body gives (null, null).
        final Pair<Boolean, ?> r = makeApiCall(HTTPMethod.GET, url, params, false);
        if (r.first) {
            final Pair<Integer, String> errorPair = GardafenAPI.parseErrorResponse((JSONObject) r.second);
            if (errorPair.first != -1) {
                final String errorMsg = errorPair.second;

                // The banner is posted to the UI thread because this method blocks on the network
                // call.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showErrorBanner(errorMsg);
                    }
                });

                return new Pair<>(null, null);
            }

            return new Pair<>(term, (JSONObject) r.second);
        }
        return new Pair<>(null, null);
    }
}
