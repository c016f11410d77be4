/*
 * Holds one PaymentInformation parsed from "data"; the getter returns it or null if missing.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.PaymentInformation;

public class PaymentInformationResponse extends BaseResponse {

    @SerializedName("data")
    private PaymentInformation paymentInformation;

    public PaymentInformation getPaymentInformation() {
        return paymentInformation;
    }
}
