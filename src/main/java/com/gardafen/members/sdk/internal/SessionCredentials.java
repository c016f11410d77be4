/*
 * Holds an API key, session id and token, plus an optional jwt. fromJson returns null unless all
 * three required strings are present and non-empty. The jwt is only filled in on that path.
 */
package com.gardafen.members.sdk.internal;

import org.json.JSONObject;

public class SessionCredentials {

    private String apiKey;
    private String jwt;
    private String sessionId;
    private String token;

    /**
     * A jwt is not set here, so credentials built with this constructor return null from getJwt.
     */
    public SessionCredentials(String apiKey, String sessionId, String token) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
        this.token = token;
    }

    /**
     * optString gives an empty string when "jwt" is absent, so parsed credentials never hold a
     * null jwt.
     */
    private SessionCredentials(String apiKey, String sessionId, String token, JSONObject json) {
        this(apiKey, sessionId, token);
        jwt = json.optString("jwt");
    }

    public static SessionCredentials fromJson(JSONObject json) {
        String apiKey = json.optString("apiKey");
        String sessionId = json.optString("sessionId");
        String token = json.optString("token");
        // optString returns an empty string for a missing key, so this one check covers both a
        // missing and a blank value.
        if (apiKey.isEmpty() || sessionId.isEmpty() || token.isEmpty()) {
            return null;
        }

        return new SessionCredentials(apiKey, sessionId, token, json);
    }

    public String getJwt() {
        return jwt;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
