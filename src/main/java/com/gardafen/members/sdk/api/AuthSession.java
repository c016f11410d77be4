/*
 * Reads the session fields of a JSON authentication response into public fields. optString and
 * optInt give empty strings or 0 for missing keys instead of throwing, and toString returns the
 * token or "NULL".
 */
package com.gardafen.members.sdk.api;

import org.json.JSONObject;

/**
 * JWT session data from an authentication response.
 */
public final class AuthSession {
    public String jwtToken;
    public String domain;
    public int domainId;
    public String role;

    public AuthSession(final JSONObject response) {
        jwtToken = response.optString("jwt_token");
        domainId = response.optInt("domain_id");
        domain = response.optString("domain");
        role = response.optString("role");

        response.optInt("person_id");
    }

    /**
     * @return the JWT Token.
     */
    public String toString() {
        return jwtToken == null ? "NULL" : jwtToken;
    }
}
