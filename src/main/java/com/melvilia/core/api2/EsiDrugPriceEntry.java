/*
 * Holds one price result read from capitalized keys: an Npi string, a Url string and an
 * ESIDrugPrice under "Price"; it does not extend BaseResponse, so it carries no status fields.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.ESIDrugPrice;

@SuppressWarnings("unused")
public class EsiDrugPriceEntry {
    @SerializedName("Npi")
    private String npi;

    @SerializedName("Url")
    private String url;

    @SerializedName("Price")
    private ESIDrugPrice drugPrice;

    public ESIDrugPrice getDrugPrice() {
        return drugPrice;
    }

    public String getNpi() {
        return npi;
    }

    public String getUrl() {
        return url;
    }
}
