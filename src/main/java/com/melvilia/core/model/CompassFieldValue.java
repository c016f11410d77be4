package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of a Compass plan field: the text shown and the value behind it.
 */
public class CompassFieldValue extends BaseModel {

    @SerializedName("text")
    private String text;

    @SerializedName("value")
    private String value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Spinners built on an ArrayAdapter show this text.
     */
    @Override
    public String toString() {
        return text;
    }
}
