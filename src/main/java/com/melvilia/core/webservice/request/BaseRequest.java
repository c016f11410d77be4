/*
 * Common base for the request bodies here, carrying an auth token and a language code, and
 * Serializable.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class BaseRequest implements Serializable {

    private String token;

    @SerializedName("languageCode")
    private String languageCode;

    public BaseRequest() {
        // Every request starts with en-us unless setLanguageCode replaces it.
        languageCode = "en-us";
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getToken() {
        return token;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
