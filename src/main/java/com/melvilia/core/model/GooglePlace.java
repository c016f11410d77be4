/*
 * Holds a place id and its opening hours, which Gson maps from the snake_case keys place_id and
 * opening_hours. Both response classes in this package wrap it.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class GooglePlace extends BaseModel {

    @SerializedName("opening_hours")
    private OpeningHours openingHours;

    @SerializedName("place_id")
    private String placeId;

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setOpeningHours(OpeningHours openingHours) {
        this.openingHours = openingHours;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
