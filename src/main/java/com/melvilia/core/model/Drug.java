/*
 * Describes one drug search result with its names, NDC codes and package data. It implements
 * Serializable rather than extending BaseModel, so instances can be placed in a Bundle or an
 * Intent extra.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Drug implements Serializable {

    /**
     * This field has no SerializedName, so Gson uses the key "displayText". It is also the value
     * toString returns.
     */
    private String displayText;

    @SerializedName("fullDrugName")
    private String fullDrugName;

    @SerializedName("fullGenericDrugName")
    private String fullGenericDrugName;

    @SerializedName("genericNDC")
    private String genericNDC;

    /**
     * The JSON key is uppercase "NDC", while the field is lowercase.
     */
    @SerializedName("NDC")
    private String ndc;

    @SerializedName("packageSize")
    private int packageSize;

    @SerializedName("packageUnitOfMeasure")
    private String packageUnitOfMeasure;

    public String getDisplayText() {
        return displayText;
    }

    public String getFullDrugName() {
        return fullDrugName;
    }

    public String getFullGenericDrugName() {
        return fullGenericDrugName;
    }

    public String getGenericNDC() {
        return genericNDC;
    }

    public String getNdc() {
        return ndc;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public String getPackageUnitOfMeasure() {
        return packageUnitOfMeasure;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setFullDrugName(String fullDrugName) {
        this.fullDrugName = fullDrugName;
    }

    public void setFullGenericDrugName(String fullGenericDrugName) {
        this.fullGenericDrugName = fullGenericDrugName;
    }

    public void setGenericNDC(String genericNDC) {
        this.genericNDC = genericNDC;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageUnitOfMeasure(String packageUnitOfMeasure) {
        this.packageUnitOfMeasure = packageUnitOfMeasure;
    }

    /**
     * Android's ArrayAdapter and similar widgets render items through toString, so whatever
     * displayText holds is what such a list shows. This returns null until displayText is set.
     */
    @Override
    public String toString() {
        return displayText;
    }
}
