/*
 * Gathers search parameters into one object that Gson writes as JSON, each field under the key
 * named in its annotation; callers fill it through setters, and only isPets can be read back.
 */
package com.melvilia.core.webservice.request.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

public class SearchPharmacyRequest extends BaseRequest {
    /**
     * Primitive fields such as this flag, daySupply, mileRadius and quantity always appear in the
     * JSON and default to false or 0 when their setter is never called.
     */
    @SerializedName(value = "is65OrOlder")
    private boolean is65OrOlder;
    @SerializedName(value = "daySupply")
    private int daySupply;
    @SerializedName(value = "mileRadius")
    private int mileRadius;
    @SerializedName(value = "zip")
    private String zipCode;
    @SerializedName(value = "labelName")
    private String labelName;
    @SerializedName(value = "isPets")
    private boolean isPets;
    /**
     * This is a float, unlike the int "quantity" in ZenviLioRequest. The server can
     * therefore receive fractional values such as 1.5.
     */
    @SerializedName(value = "quantity")
    private float quantity;
    @SerializedName(value = "genericNdc")
    private String genericNdc;
    @SerializedName(value = "ndc")
    private String ndc;

    public boolean isPets() {
        return isPets;
    }

    public void setDaySupply(int daySupply) {
        this.daySupply = daySupply;
    }

    public void setGenericNdc(String genericNdc) {
        this.genericNdc = genericNdc;
    }

    public void setIs65OrOlder(boolean is65OrOlder) {
        this.is65OrOlder = is65OrOlder;
    }

    public void setMileRadius(int mileRadius) {
        this.mileRadius = mileRadius;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    /**
     * The setter is named setPets, yet the JSON key stays "isPets" because Gson takes the key from
     * the annotation on the field.
     */
    public void setPets(boolean isPets) {
        this.isPets = isPets;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
