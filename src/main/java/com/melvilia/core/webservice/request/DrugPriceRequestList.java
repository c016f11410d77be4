/*
 * Batch pricing request: a list of DrugPriceRequest items plus a shared NDC, a list of NPI
 * strings, a quantity and a pets flag.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DrugPriceRequestList extends BaseRequest {

    /**
     * Each nested DrugPriceRequest is serialized as a full object, including its own token and
     * languageCode inherited from BaseRequest.
     */
    @SerializedName("priceRequests")
    private ArrayList<DrugPriceRequest> priceRequestList;
    @SerializedName("ndc")
    private String ndc;
    @SerializedName("npis")
    private ArrayList<String> npis;
    @SerializedName("quantity")
    private float quantity;
    /**
     * Boxed Boolean, so unlike a primitive it can stay null when never set.
     */
    @SerializedName("pets")
    private Boolean pets;

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public void setNpis(ArrayList<String> npis) {
        this.npis = npis;
    }

    public void setPets(Boolean pets) {
        this.pets = pets;
    }

    public void setPriceRequestList(ArrayList<DrugPriceRequest> priceRequestList) {
        this.priceRequestList = priceRequestList;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }
}
