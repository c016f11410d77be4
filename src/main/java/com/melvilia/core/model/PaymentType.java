package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A payment method the member can use (credit card or bank account) and the payment-gateway
 * keys that go with it.
 */
public class PaymentType extends BaseModel {

    @SerializedName("paymentTypeName")
    private String paymentTypeName;

    @SerializedName("inUse")
    private boolean inUse;

    @SerializedName("clientKey")
    private String clientKey;

    @SerializedName("apiLoginId")
    private String apiLoginId;

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public boolean getInUse() {
        return inUse;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getApiLoginId() {
        return apiLoginId;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }
}
