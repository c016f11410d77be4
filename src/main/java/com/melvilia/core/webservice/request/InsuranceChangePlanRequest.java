/*
 * Request body pairing an insurance card id with a plan id; both are ints and default to 0 if
 * unset.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class InsuranceChangePlanRequest extends BaseRequest {

   @SerializedName("cardId")
    private int cardId;

    @SerializedName("planId")
    private int planId;

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
