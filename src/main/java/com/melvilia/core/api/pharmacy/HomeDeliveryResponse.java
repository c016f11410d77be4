/*
 * Gson reads the "data" key into one HomeDelivery object that getData returns, leaving null when
 * the key is absent.
 */
package com.melvilia.core.api.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.pharmacy.HomeDelivery;

public class HomeDeliveryResponse extends BaseResponse {
    @SerializedName("data")
    private HomeDelivery data;

    public HomeDelivery getData() {
        return data;
    }
}
