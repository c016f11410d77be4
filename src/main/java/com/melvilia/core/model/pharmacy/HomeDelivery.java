/*
 * Groups home delivery details for the brand and generic forms, read from the JSON keys "brand"
 * and "generic". Gson leaves either one null when its key is absent.
 */
package com.melvilia.core.model.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

public class HomeDelivery extends BaseModel {

    @SerializedName("brand")
    private HomeDeliveryDetails brand;
    @SerializedName("generic")
    private HomeDeliveryDetails generic;

    public HomeDeliveryDetails getBrand() {
        return brand;
    }

    public HomeDeliveryDetails getGeneric() {
        return generic;
    }

    public void setBrand(HomeDeliveryDetails brand) {
        this.brand = brand;
    }

    public void setGeneric(HomeDeliveryDetails generic) {
        this.generic = generic;
    }
}
