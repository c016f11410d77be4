/*
 * Carries card text and image fields that Gson fills from capitalised JSON keys. There are getters
 * but no setters or constructor, so the values come from deserialization and otherwise stay null
 * or false.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class FrontCard {

    @SerializedName("TopScript")
    private String TopScript;

    @SerializedName("Line1")
    private String Line1;

    @SerializedName("Line2")
    private String Line2;

    @SerializedName("Line3")
    private String Line3;

    @SerializedName("CardFront")
    private String CardFront;

    @SerializedName("CardBack")
    private String CardBack;

    /**
     * The JSON key is capitalised but the field is not, and the annotation is what links the two.
     */
    @SerializedName("ShowNotInsurance")
    private boolean showNotInsurance;

    public String getCardBack() {
        return CardBack;
    }

    public String getCardFront() {
        return CardFront;
    }

    public String getLine1() {
        return Line1;
    }

    public String getLine2() {
        return Line2;
    }

    public String getLine3() {
        return Line3;
    }

    public String getTopScript() {
        return TopScript;
    }

    public boolean isShowNotInsurance() {
        return showNotInsurance;
    }
}
