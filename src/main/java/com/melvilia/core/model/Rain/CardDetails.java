package com.melvilia.core.model.Rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

/**
 * A debit card linked to the member's rain account: its id, brand and masked number.
 */
public class CardDetails extends BaseModel {

    @SerializedName("id")
    private String id;

    @SerializedName("brand")
    private String brand;

    @SerializedName("mask")
    private String mask;

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getMask() {
        return mask;
    }
}
