/*
 * Parses the "data" object into one SearchDentalProcedure, which the getter returns, or null when
 * the key is absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.SearchDentalProcedure;

public class SearchDentalProcedureResponse extends BaseResponse {

    @SerializedName("data")
    private SearchDentalProcedure searchDentalProcedure;

    public SearchDentalProcedure getSearchDentalProcedure() {
        return searchDentalProcedure;
    }
}
