/*
 * One pharmacy entry in a search: brand and generic names, the generic ndc, two prices as doubles,
 * member and group ids, a print template, and nested pbm and provider objects. Only the two nested
 * objects are renamed from their JSON keys ("pbm" and "provider"); every other field takes its key
 * from the field name.
 */
package com.melvilia.core.model.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;
import com.melvilia.core.model.ProviderDetails;

public class PharmacyResults extends BaseModel {

    private String brandName;
    private String genericName;
    private String genericNdc;
    /**
     * A primitive double, so an absent value reads as 0.0 and can't be told apart from a real
     * zero.
     */
    private double genericPrice;
    private String groupId;
    private int id;
    private String memberId;
    /**
     * The JSON key "pbm" fills this field.
     */
    @SerializedName("pbm")
    private PharmacyPBM pharmacyPBM;
    /**
     * Like genericPrice, reads 0.0 when the key is missing.
     */
    private double price;
    /**
     * Kept as an unparsed string.
     */
    private String printTemplate;
    /**
     * The JSON key "provider" fills this field.
     */
    @SerializedName("provider")
    private ProviderDetails providerDetails;

    public String getBrandName() {
        return brandName;
    }

    public String getGenericName() {
        return genericName;
    }

    public String getGenericNdc() {
        return genericNdc;
    }

    public double getGenericPrice() {
        return genericPrice;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public PharmacyPBM getPharmacyPBM() {
        return pharmacyPBM;
    }

    public double getPrice() {
        return price;
    }

    public String getPrintTemplate() {
        return printTemplate;
    }

    public ProviderDetails getProviderDetails() {
        return providerDetails;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setGenericName(String genericName) {
        this.genericName = genericName;
    }

    public void setGenericNdc(String genericNdc) {
        this.genericNdc = genericNdc;
    }

    public void setGenericPrice(double genericPrice) {
        this.genericPrice = genericPrice;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setPharmacyPBM(PharmacyPBM pharmacyPBM) {
        this.pharmacyPBM = pharmacyPBM;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPrintTemplate(String printTemplate) {
        this.printTemplate = printTemplate;
    }

    public void setProviderDetails(ProviderDetails providerDetails) {
        this.providerDetails = providerDetails;
    }
}
