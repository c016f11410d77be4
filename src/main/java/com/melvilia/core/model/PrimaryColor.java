package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A single color value plus the per-element colors read from the "elementColors" key;
 * the primary counterpart of SecondaryColor.
 */
public class PrimaryColor extends BaseModel {

    @SerializedName("color")
    private String color;

    @SerializedName("elementColors")
    private PrimaryElementColors primaryElementColors;

    public String getColor() {
        return color;
    }

    public PrimaryElementColors getPrimaryElementColors() {
        return primaryElementColors;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPrimaryElementColors(PrimaryElementColors primaryElementColors) {
        this.primaryElementColors = primaryElementColors;
    }
}
