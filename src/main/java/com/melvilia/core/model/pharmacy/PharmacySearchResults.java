/*
 * The top-level result of a pharmacy search. It holds drug names and codes, member and group ids,
 * the list of PharmacyResults entries, and a flag saying whether to show home delivery. Every
 * field is annotated with its JSON key, and only "results" differs from the field name.
 */
package com.melvilia.core.model.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

import java.util.ArrayList;

public class PharmacySearchResults extends BaseModel {

    @SerializedName("brandName")
    private String brandName;
    @SerializedName("genericName")
    private String genericName;
    @SerializedName("genericNdc")
    private String genericNdc;
    @SerializedName("groupId")
    private String groupId;
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("ndc")
    private String ndc;
    /**
     * Null when the response has no "results" key, so callers check it before iterating.
     */
    @SerializedName("results")
    private ArrayList<PharmacyResults> pharmacyResults;
    /**
     * Defaults to false when the key is absent.
     */
    @SerializedName("showHomeDelivery")
    private boolean showHomeDelivery;

    public String getBrandName() {
        return brandName;
    }

    public String getGenericName() {
        return genericName;
    }

    public String getGenericNdc() {
        return genericNdc;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNdc() {
        return ndc;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it alter this object.
     */
    public ArrayList<PharmacyResults> getPharmacyResults() {
        return pharmacyResults;
    }

    public boolean isShowHomeDelivery() {
        return showHomeDelivery;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public void setPharmacyResults(ArrayList<PharmacyResults> pharmacyResults) {
        this.pharmacyResults = pharmacyResults;
    }

    public void setShowHomeDelivery(boolean showHomeDelivery) {
        this.showHomeDelivery = showHomeDelivery;
    }
}
