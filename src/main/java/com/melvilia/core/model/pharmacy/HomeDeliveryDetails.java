/*
 * Holds one home delivery option: its discounted price, id, ndc, npi and url, all as strings. Its
 * fields carry no annotations, and unlike the other models here it does not extend BaseModel.
 */
package com.melvilia.core.model.pharmacy;

public class HomeDeliveryDetails {

    /**
     * Kept as text, so no number parsing happens here and callers format or convert it.
     */
    private String discountedPrice;
    private String id;
    private String ndc;
    private String npi;
    private String url;

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public String getId() {
        return id;
    }

    public String getNdc() {
        return ndc;
    }

    public String getNpi() {
        return npi;
    }

    public String getUrl() {
        return url;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public void setNpi(String npi) {
        this.npi = npi;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
