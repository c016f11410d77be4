package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs one color string with a nested SecondaryElementColors object read under the elementColors
 * key, which is parsed by that class's own annotations and stays null until set.
 */
public class SecondaryColor extends BaseModel {
    @SerializedName("color")
    private String color;

    @SerializedName("elementColors")
    private SecondaryElementColors secondaryElementColors;

    public String getColor() {
        return color;
    }

    public SecondaryElementColors getSecondaryElementColors() {
        return secondaryElementColors;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSecondaryElementColors(SecondaryElementColors secondaryElementColors) {
        this.secondaryElementColors = secondaryElementColors;
    }
}
