/*
 * Holds two price values as strings: the JSON key "Discounted" fills price, and "Unc" fills Unc.
 * Neither is parsed into a number here.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class ESIDrugPrice extends BaseModel {

    @SerializedName("Discounted")
    private String price;

    @SerializedName("Unc")
    private String Unc;

    public String getPrice() {
        return price;
    }

    public String getUnc() {
        return Unc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUnc(String unc) {
        Unc = unc;
    }
}
