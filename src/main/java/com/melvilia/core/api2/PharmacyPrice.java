/*
 * Holds one pharmacy's price result: an NCPDP id, a numeric price and a success flag, outside
 * BaseResponse.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PharmacyPrice {
    @SerializedName("pharmacyNCPDPId")
    private String pharmacyNcpdpId;

    @SerializedName("price")
    private double price;

    @SerializedName("success")
    private boolean success;

    public String getPharmacyNcpdpId() {
        return pharmacyNcpdpId;
    }

    /**
     * Formats with String.valueOf, so 12.5 gives "12.5" and 10 gives "10.0"; a missing price reads
     * as "0.0".
     */
    public String getPriceString() {
        return String.valueOf(price);
    }

    public boolean isSuccess() {
        return success;
    }


}
