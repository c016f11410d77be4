package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A US state: its name and two-letter abbreviation.
 */
public class State extends BaseModel {

    @SerializedName("state")
    private String state;

    @SerializedName("abbreviation")
    private String abbreviation;

    public String getState() {
        return state;
    }

    public String getAbbreviation() {
        return abbreviation;
    }
}
