/*
 * Payment body with a data string and an integer service token type, sent under the capitalized
 * keys Data and ServiceTokenType.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class PaymentRequest extends BaseRequest {

    @SerializedName("Data")
    private String data;

    @SerializedName("ServiceTokenType")
    private int serviceTokenType;

    public void setServiceTokenType(int serviceTokenType) {
        this.serviceTokenType = serviceTokenType;
    }

    public void setData(String data) {
        this.data = data;
    }
}
