/*
 * Carries one amount, a double, that Gson writes as a JSON number under "amount"; if never set it
 * is sent as 0.0.
 */
package com.melvilia.core.webservice.request.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

public class WithdrawRequest extends BaseRequest {

    @SerializedName(value = "amount")
    private double withdrawAmount;

    public void setWithdrawAmount(double withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }
}
