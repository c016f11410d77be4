/*
 * Holds details for one drug, with parallel fields for two JSON shapes that differ only in key
 * spelling. Gson matches keys case-sensitively, so "ndc" and "Ndc", "drugform" and "drugForm",
 * "genericAltNdc" and "GenericAltNdc", and "packagesize" and "packageSize" each fill a different
 * field. The ESI-prefixed fields receive the capitalised or camel-case variants. getESIPackagesize
 * parses a package-size string into a number, and toString returns labelName.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class DrugDetails extends BaseModel {

    @SerializedName("brandAltLabelName")
    private String brandAltLabelName;

    @SerializedName("brandAltNdc")
    private String brandAltNdc;

    @SerializedName("brandName")
    private String brandName;

    @SerializedName("dosageFormDescription")
    private String dosageFormDescription;

    /**
     * This field has no SerializedName, so Gson maps it under the key "drugEligibilityReq". It is
     * false when the key is absent.
     */
    private boolean drugEligibilityReq;

    @SerializedName("drugStrength")
    private String drugStrength;

    /**
     * Filled by the all-lowercase key "drugform"; esiDrugForm takes the camel-case "drugForm".
     */
    @SerializedName("drugform")
    private int drugform;

    /**
     * Filled by the capitalised key "Ndc"; ndc below takes the lowercase "ndc".
     */
    @SerializedName("Ndc")
    private String ESINdc;

    @SerializedName("drugForm")
    private int esiDrugForm;

    @SerializedName("GenericAltNdc")
    private String esiGenericAltNdc;

    @SerializedName("packageSize")
    private String esiPackageSize;

    @SerializedName("genericAltLabelName")
    private String genericAltLabelName;

    @SerializedName("genericAltNdc")
    private String genericAltNdc;

    @SerializedName("gpiIDNumber")
    private String gpiIDNumber;

    /**
     * An int, not a boolean, and the class does not interpret its values.
     */
    @SerializedName("isBrand")
    private int isBrand;

    @SerializedName("labelName")
    private String labelName;

    @SerializedName("ndc")
    private String ndc;

    @SerializedName("packagesize")
    private String packageSize;

    public String getBrandAltLabelName() {
        return brandAltLabelName;
    }

    public String getBrandAltNdc() {
        return brandAltNdc;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDosageFormDescription() {
        return dosageFormDescription;
    }

    public String getDrugStrength() {
        return drugStrength;
    }

    public int getDrugform() {
        return drugform;
    }


    public String getESINdc() {
        return ESINdc;
    }

    /**
     * Reads only its argument, not any field. It splits at the first space and parses the first
     * part as a float. For "30 ML" the split gives "30" and "ML", so the result is 30.0. For "2.5"
     * there is no space, so the result is 2.5. Null or empty input returns 0. If the first part is
     * not a number, as in "ML 30", Float.parseFloat throws NumberFormatException.
     */
    public float getESIPackagesize(String packageSize) {
        float modPackageSize = 0;
        if ((packageSize != null) && (!packageSize.isEmpty())) {
            modPackageSize = Float.parseFloat(packageSize.split(" ", 2)[0]);
        }
        return modPackageSize;
    }

    public int getEsiDrugForm() {
        return esiDrugForm;
    }

    public String getEsiGenericAltNdc() {
        return esiGenericAltNdc;
    }

    public String getEsiPackageSize() {
        return esiPackageSize;
    }

    public String getGenericAltLabelName() {
        return genericAltLabelName;
    }

    public String getGenericAltNdc() {
        return genericAltNdc;
    }

    public String getGpiIDNumber() {
        return gpiIDNumber;
    }

    public int getIsBrand() {
        return isBrand;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getNdc() {
        return ndc;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public boolean isDrugEligibilityReq() {
        return drugEligibilityReq;
    }

    public void setBrandAltLabelName(String brandAltLabelName) {
        this.brandAltLabelName = brandAltLabelName;
    }

    public void setBrandAltNdc(String brandAltNdc) {
        this.brandAltNdc = brandAltNdc;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setDosageFormDescription(String dosageFormDescription) {
        this.dosageFormDescription = dosageFormDescription;
    }

    public void setDrugEligibilityReq(boolean drugEligibilityReq) {
        this.drugEligibilityReq = drugEligibilityReq;
    }

    public void setDrugStrength(String drugStrength) {
        this.drugStrength = drugStrength;
    }

    public void setDrugform(int drugform) {
        this.drugform = drugform;
    }

    public void setESINdc(String ESINdc) {
        this.ESINdc = ESINdc;
    }

    public void setEsiDrugForm(int esiDrugForm) {
        this.esiDrugForm = esiDrugForm;
    }

    public void setEsiGenericAltNdc(String esiGenericAltNdc) {
        this.esiGenericAltNdc = esiGenericAltNdc;
    }

    public void setEsiPackageSize(String esiPackageSize) {
        this.esiPackageSize = esiPackageSize;
    }

    public void setGenericAltLabelName(String genericAltLabelName) {
        this.genericAltLabelName = genericAltLabelName;
    }

    public void setGenericAltNdc(String genericAltNdc) {
        this.genericAltNdc = genericAltNdc;
    }

    public void setGpiIDNumber(String gpiIDNumber) {
        this.gpiIDNumber = gpiIDNumber;
    }

    public void setIsBrand(int isBrand) {
        this.isBrand = isBrand;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    /**
     * Returns labelName, which is null until set. Lists that render items via toString show this
     * value.
     */
    @Override
    public String toString() {
        return labelName;
    }
}
