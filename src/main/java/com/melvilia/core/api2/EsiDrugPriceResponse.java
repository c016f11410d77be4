/*
 * Reads a drug price reply with capitalized keys: Message, Ndc, an int StatusCode and a Successful
 * array of EsiDrugPriceEntry.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EsiDrugPriceResponse extends BaseResponse {

    /**
     * Gson matches keys case-sensitively, so "Message" fills this field while BaseResponse's own
     * message field takes "message"; getErrorMessage reads this one.
     */
    @SerializedName("Message")
    private String message;

    @SerializedName("Ndc")
    private String ndc;

    @SerializedName("StatusCode")
    private int statusCode;

    @SerializedName("Successful")
    ArrayList<EsiDrugPriceEntry> successful;

    public String getErrorMessage() {
        return message;
    }

    public String getNdc() {
        return ndc;
    }

    public ArrayList<EsiDrugPriceEntry> getSuccessful() {
        return successful;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
