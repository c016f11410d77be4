/*
 * Holds one Rating from "data", null if that key is missing.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Rating;

public class RatingResponse extends BaseResponse {

    @SerializedName("data")
    private Rating rating;

    public Rating getRating() {
        return rating;
    }
}
