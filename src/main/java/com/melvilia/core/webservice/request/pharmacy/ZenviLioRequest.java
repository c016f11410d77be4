/*
 * Holds the parameters of a drug query that Gson writes as JSON under the annotated keys, with
 * setters to fill every field and getters for all but genericNdc and ndc. Many keys (daySupply,
 * mileRadius, zip, is65OrOlder, isPets, genericNdc, ndc, quantity) match those of
 * SearchPharmacyRequest, so the two objects produce overlapping JSON shapes. Unset primitive
 * fields are sent as 0 or false, unset strings stay null.
 */
package com.melvilia.core.webservice.request.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

public class ZenviLioRequest extends BaseRequest {
    /**
     * An int here but a String under the same key in ShareSavingCardRequest, so a value cannot be
     * copied between the two without conversion.
     */
    @SerializedName(value = "drugType")
    private int drugType;
    @SerializedName(value = "daySupply")
    private int daySupply;
    @SerializedName(value = "mileRadius")
    private int mileRadius;
    @SerializedName(value = "zip")
    private String zipCode;
    @SerializedName(value = "dayPackages")
    private int dayPackages;
    @SerializedName(value = "drugName")
    private String drugName;
    @SerializedName(value = "noOfPackages")
    private int noOfPackages;
    /**
     * Unlike the int package counts beside it, the package size is a String and is passed through
     * as text.
     */
    @SerializedName(value = "packageSize")
    private String packageSize;
    /**
     * The Java name and JSON key differ: setTimesPerDay(3) puts 3 under "quantity", the key
     * SearchPharmacyRequest fills with a float.
     */
    @SerializedName(value = "quantity")
    private int timesPerDay;
    @SerializedName(value = "is65OrOlder")
    private boolean is65OrOlder;
    @SerializedName(value = "isPets")
    private boolean isPets;
    @SerializedName(value = "genericNdc")
    private String genericNdc;
    @SerializedName(value = "ndc")
    private String ndc;

    public int getDayPackages() {
        return dayPackages;
    }

    public int getDaySupply() {
        return daySupply;
    }

    public String getDrugName() {
        return drugName;
    }

    public int getDrugType() {
        return drugType;
    }

    public int getMileRadius() {
        return mileRadius;
    }

    public int getNoOfPackages() {
        return noOfPackages;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public int getTimesPerDay() {
        return timesPerDay;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * Named is65OrOlder() rather than getIs65OrOlder(); Gson reads the field directly, so the
     * accessor name has no effect on the JSON.
     */
    public boolean is65OrOlder() {
        return is65OrOlder;
    }

    public boolean isPets() {
        return isPets;
    }

    public void setDayPackages(int dayPackages) {
        this.dayPackages = dayPackages;
    }

    public void setDaySupply(int daySupply) {
        this.daySupply = daySupply;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugType(int drugType) {
        this.drugType = drugType;
    }

    public void setGenericNdc(String genericNdc) {
        this.genericNdc = genericNdc;
    }

    public void setIs65OrOlder(boolean is65OrOlder) {
        this.is65OrOlder = is65OrOlder;
    }

    public void setMileRadius(int mileRadius) {
        this.mileRadius = mileRadius;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public void setNoOfPackages(int noOfPackages) {
        this.noOfPackages = noOfPackages;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setPets(boolean isPets) {
        this.isPets = isPets;
    }

    public void setTimesPerDay(int timesPerDay) {
        this.timesPerDay = timesPerDay;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
