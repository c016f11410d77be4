/*
 * Models one drug record that can arrive in two JSON shapes: lowercase keys such as ndc, drugform
 * and packagesize, or capitalized keys such as Ndc, DrugForm, PackageSize and GenericAltNdc. Gson
 * matches keys case-sensitively, so each shape fills its own fields and leaves the other set at
 * null or zero. getESIPackagesize turns a package size string into a float, and toString returns
 * labelName.
 */
package com.melvilia.core.model.oldPBM;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

public class OldPBMDrugDetails extends BaseModel {
    @SerializedName("brandAltLabelName")
    private String brandAltLabelName;
    @SerializedName("brandAltNdc")
    private String brandAltNdc;
    @SerializedName("brandName")
    private String brandName;
    @SerializedName("dosageFormDescription")
    private String dosageFormDescription;
    @SerializedName("drugStrength")
    private String drugStrength;
    @SerializedName("genericAltLabelName")
    private String genericAltLabelName;
    @SerializedName("genericAltNdc")
    private String genericAltNdc;
    @SerializedName("gpiIDNumber")
    private String gpiIDNumber;
    /**
     * An int from JSON rather than a boolean; this class attaches no meaning to its values.
     */
    @SerializedName("isBrand")
    private int isBrand;
    @SerializedName("labelName")
    private String labelName;


    /**
     * Key Ndc differs from ndc below only in case, yet they fill different fields, ESINdc and ndc.
     */
    @SerializedName("Ndc")
    private String ESINdc;
    /**
     * GenericAltNdc and the genericAltNdc key above are distinct, filling esiGenericAltNdc and
     * genericAltNdc respectively.
     */
    @SerializedName("GenericAltNdc")
    private String esiGenericAltNdc;
    @SerializedName("DrugForm")
    private int esiDrugForm;
    /**
     * The capitalized PackageSize arrives as a string, while lowercase packagesize below arrives
     * as a float; getESIPackagesize reads the string form.
     */
    @SerializedName("PackageSize")
    private String esiPackageSize;

    @SerializedName("drugform")
    private int drugform;
    @SerializedName("ndc")
    private String ndc;
    @SerializedName("packagesize")
    private float packageSize;
    /**
     * Has no SerializedName annotation, unlike the fields above, and reads false until set.
     */
    private boolean drugEligibilityReq;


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
     * Parses the argument rather than the esiPackageSize field, taking the text before the first
     * space as the number: "30 units" gives 30.0, "2.5" gives 2.5, and null or empty gives 0.
     */
    public float getESIPackagesize(String packageSize) {
        if (packageSize != null && !packageSize.isEmpty()) {
            // A limit of 2 stops splitting after the first space, so only the leading token is
            // parsed; a leading space leaves an empty first token, which parseFloat rejects.
            String[] packageSizeArr = packageSize.split(" ", 2);
            // Float.parseFloat throws NumberFormatException for a non-numeric token such as "abc";
            // nothing here catches it.
            float size = Float.parseFloat(packageSizeArr[0]);
            return size;
        }
        // Reached only for null or empty input.
        return 0;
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

    public float getPackageSize() {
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

    public void setPackageSize(float packageSize) {
        this.packageSize = packageSize;
    }

    /**
     * Returns labelName, which is null when the JSON lacked that key.
     */
    @Override
    public String toString() {
        return labelName;
    }
}
