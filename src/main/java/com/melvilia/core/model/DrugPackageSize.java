/*
 * Links one NDC to its package-size text and its generic alternative NDC. It uses the same JSON
 * keys that DrugDetails reads: "ndc", "packagesize" and "GenericAltNdc".
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class DrugPackageSize extends BaseModel {


    @SerializedName("GenericAltNdc")
    private String genericAltNdc;

    @SerializedName("ndc")
    private String ndc;

    @SerializedName("packagesize")
    private String packagesize;

    /**
     * Declaring the three-argument constructor removes Java's default one. This empty constructor
     * keeps a no-arg form available, which Gson uses when it builds instances.
     */
    public DrugPackageSize() {

    }

    /**
     * The argument order is ndc, then package size, then generic NDC, which differs from the field
     * order above.
     */
    public DrugPackageSize(String ndc, String packagesize, String genericAltNdc) {
        this.ndc = ndc;
        this.packagesize = packagesize;
        this.genericAltNdc = genericAltNdc;
    }

    public String getGenericAltNdc() {
        return genericAltNdc;
    }

    public String getNdc() {
        return ndc;
    }

    public String getPackagesize() {
        return packagesize;
    }

    public void setGenericAltNdc(String genericAltNdc) {
        this.genericAltNdc = genericAltNdc;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public void setPackagesize(String packagesize) {
        this.packagesize = packagesize;
    }
}
