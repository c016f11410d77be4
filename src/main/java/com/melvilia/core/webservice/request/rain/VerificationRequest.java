/*
 * Wraps one string, set through setVerificationKey, that Gson writes as JSON under the key "key".
 */
package com.melvilia.core.webservice.request.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

public class VerificationRequest extends BaseRequest {

    @SerializedName(value = "key")
    private String verificationKey;

    public void setVerificationKey(String verificationKey) {
        this.verificationKey = verificationKey;
    }
}
