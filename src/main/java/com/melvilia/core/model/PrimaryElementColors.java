/*
 * Reads fourteen color strings from JSON keys that are bare numbers. A Java field name cannot be
 * digits alone, so each field carries @SerializedName with its key and has a getter with the
 * matching number. There are no setters.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Per-element colors keyed by the numeric strings "5" to "18" in the JSON; the primary
 * counterpart of SecondaryElementColors. A missing key leaves its field null.
 */
public class PrimaryElementColors extends BaseModel {

    /**
     * Only keys "5" to "18" have fields. Gson skips any other numeric key in the same object, such
     * as "4" or "19".
     */
    @SerializedName("5")
    private String color5;

    @SerializedName("6")
    private String color6;

    @SerializedName("7")
    private String color7;

    @SerializedName("8")
    private String color8;

    @SerializedName("9")
    private String color9;

    @SerializedName("10")
    private String color10;

    @SerializedName("11")
    private String color11;

    @SerializedName("12")
    private String color12;

    @SerializedName("13")
    private String color13;

    @SerializedName("14")
    private String color14;

    @SerializedName("15")
    private String color15;

    @SerializedName("16")
    private String color16;

    @SerializedName("17")
    private String color17;

    @SerializedName("18")
    private String color18;

    /**
     * Each getter returns the string exactly as received. No conversion to a color int happens
     * here, so a malformed value only fails where a caller parses it.
     */
    public String getColor5() {
        return color5;
    }

    public String getColor6() {
        return color6;
    }

    public String getColor7() {
        return color7;
    }

    public String getColor8() {
        return color8;
    }

    public String getColor9() {
        return color9;
    }

    public String getColor10() {
        return color10;
    }

    public String getColor11() {
        return color11;
    }

    public String getColor12() {
        return color12;
    }

    public String getColor13() {
        return color13;
    }

    public String getColor14() {
        return color14;
    }

    public String getColor15() {
        return color15;
    }

    public String getColor16() {
        return color16;
    }

    public String getColor17() {
        return color17;
    }

    public String getColor18() {
        return color18;
    }
}
