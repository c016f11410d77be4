/*
 * Carries a single employer id, filled by setEmployerId and sent by Gson under the key
 * "employer_id".
 */
package com.melvilia.core.webservice.request.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

public class SelectEmployerRequest extends BaseRequest {

    @SerializedName(value = "employer_id")
    private String employer_id;

    public void setEmployerId(String employer_id) {
        this.employer_id = employer_id;
    }
}
