/*
 * Holds one state record read from JSON, with getters only. The key "state" fills the name, and
 * "abbreviation" fills the short code.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A US state: its id, name and two-letter abbreviation.
 */
public class State extends BaseModel {

    @SerializedName("id")
    private int id;

    @SerializedName("state")
    private String state;

    @SerializedName("abbreviation")
    private String abbreviation;

    public int getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getAbbreviation() {
        return abbreviation;
    }
}
