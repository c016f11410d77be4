/*
 * Price query for one drug, identified by NDC, with quantity, days of supply, a pharmacy NCPDP id
 * and a benefit code; DrugPriceRequestList batches these.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class DrugPriceRequest extends BaseRequest {

    @SerializedName("ndc")
    private String ndc;
    /**
     * Quantity is a float, so fractional amounts such as 2.5 can be sent.
     */
    @SerializedName("quantity")
    private float quantity;
    @SerializedName("daySupply")
    private int daySupply;
    @SerializedName("pharmacyNCPDPId")
    private String pharmacyNCPDPId;
    @SerializedName("benefitCode")
    private String benefitCode;

    public void setDaySupply(int daySupply) {
        this.daySupply = daySupply;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public void setPharmacyNCPDPId(String pharmacyNCPDPId) {
        this.pharmacyNCPDPId = pharmacyNCPDPId;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }
}
