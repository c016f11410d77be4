/*
 * Parses a PaymentNonceModel from the "data" key, null when the key is absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.PaymentNonceModel;

public class PaymentNonceResponse extends BaseResponse {

    @SerializedName("data")
    private PaymentNonceModel paymentNonce;

    public PaymentNonceModel getPaymentNonce() {
        return paymentNonce;
    }
}
