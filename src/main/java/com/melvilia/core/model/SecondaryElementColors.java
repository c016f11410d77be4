/*
 * Gives typed access to seventeen element color strings, one field for each numeric JSON key, each
 * with a plain getter and setter. Values are kept exactly as given: nothing here parses, checks or
 * normalizes a color string. A caller must handle null from any getter whose key the input lacked.
 * SecondaryColor holds one of these under its elementColors key, so this object is reached through
 * that parent.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Per-element colors keyed by the numeric strings "19" to "35" in the JSON. Each key maps to the
 * field with the same number, so a new element needs both a field with a matching SerializedName value and
 * its accessors; keys outside this range are ignored on parsing and their fields stay null.
 */
public class SecondaryElementColors extends BaseModel {

    /**
     * The field name repeats the key with a color prefix because a Java identifier cannot start
     * with a digit.
     */
    @SerializedName("19")
    private String color19;

    @SerializedName("20")
    private String color20;

    @SerializedName("21")
    private String color21;

    @SerializedName("22")
    private String color22;

    @SerializedName("23")
    private String color23;

    @SerializedName("24")
    private String color24;

    @SerializedName("25")
    private String color25;

    @SerializedName("26")
    private String color26;

    @SerializedName("27")
    private String color27;

    @SerializedName("28")
    private String color28;

    @SerializedName("29")
    private String color29;

    @SerializedName("30")
    private String color30;

    @SerializedName("31")
    private String color31;

    @SerializedName("32")
    private String color32;

    @SerializedName("33")
    private String color33;

    @SerializedName("34")
    private String color34;

    @SerializedName("35")
    private String color35;

    /**
     * Each getter returns the stored string unchanged, or null if its key was absent and no setter
     * was called.
     */
    public String getColor19() {
        return color19;
    }

    public String getColor20() {
        return color20;
    }

    public String getColor21() {
        return color21;
    }

    public String getColor22() {
        return color22;
    }

    public String getColor23() {
        return color23;
    }

    public String getColor24() {
        return color24;
    }

    public String getColor25() {
        return color25;
    }

    public String getColor26() {
        return color26;
    }

    public String getColor27() {
        return color27;
    }

    public String getColor28() {
        return color28;
    }

    public String getColor29() {
        return color29;
    }

    public String getColor30() {
        return color30;
    }

    public String getColor31() {
        return color31;
    }

    public String getColor32() {
        return color32;
    }

    public String getColor33() {
        return color33;
    }

    public String getColor34() {
        return color34;
    }

    public String getColor35() {
        return color35;
    }

    /**
     * Each setter stores any string, including null or empty, without checking its form, and
     * replaces whatever was parsed.
     */
    public void setColor19(String color19) {
        this.color19 = color19;
    }

    public void setColor20(String color20) {
        this.color20 = color20;
    }

    public void setColor21(String color21) {
        this.color21 = color21;
    }

    public void setColor22(String color22) {
        this.color22 = color22;
    }

    public void setColor23(String color23) {
        this.color23 = color23;
    }

    public void setColor24(String color24) {
        this.color24 = color24;
    }

    public void setColor25(String color25) {
        this.color25 = color25;
    }

    public void setColor26(String color26) {
        this.color26 = color26;
    }

    public void setColor27(String color27) {
        this.color27 = color27;
    }

    public void setColor28(String color28) {
        this.color28 = color28;
    }

    public void setColor29(String color29) {
        this.color29 = color29;
    }

    public void setColor30(String color30) {
        this.color30 = color30;
    }

    public void setColor31(String color31) {
        this.color31 = color31;
    }

    public void setColor32(String color32) {
        this.color32 = color32;
    }

    public void setColor33(String color33) {
        this.color33 = color33;
    }

    public void setColor34(String color34) {
        this.color34 = color34;
    }

    public void setColor35(String color35) {
        this.color35 = color35;
    }
}
