/*
 * Holds six strings with matching getters and setters and no annotations. Under Gson's default
 * naming, the JSON keys are therefore the field names exactly as written.
 */
package com.melvilia.core.model;

public class HomeDeliveryDetails extends BaseModel {

    /**
     * Prices are kept as text, not numbers. Nothing here parses or formats them, so the caller
     * must convert them before any arithmetic.
     */
    private String brandedPrice;
    private String brandedUrl;
    /**
     * Stored apart from ndc, and the class does not relate the two values.
     */
    private String genericAltNdc;
    private String genericPrice;
    private String genericUrl;
    private String ndc;

    public String getBrandedPrice() {
        return brandedPrice;
    }

    public String getBrandedUrl() {
        return brandedUrl;
    }

    public String getGenericAltNdc() {
        return genericAltNdc;
    }

    public String getGenericPrice() {
        return genericPrice;
    }

    public String getGenericUrl() {
        return genericUrl;
    }

    public String getNdc() {
        return ndc;
    }

    public void setBrandedPrice(String brandedPrice) {
        this.brandedPrice = brandedPrice;
    }

    public void setBrandedUrl(String brandedUrl) {
        this.brandedUrl = brandedUrl;
    }

    public void setGenericAltNdc(String genericAltNdc) {
        this.genericAltNdc = genericAltNdc;
    }

    public void setGenericPrice(String genericPrice) {
        this.genericPrice = genericPrice;
    }

    public void setGenericUrl(String genericUrl) {
        this.genericUrl = genericUrl;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }
}
