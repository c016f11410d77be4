package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A key/value pair attached to a call to action ("customValues").
 */
public class CTACustomValues extends BaseModel {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private int value;

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
