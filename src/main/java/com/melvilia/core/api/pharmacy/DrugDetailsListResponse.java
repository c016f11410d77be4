/*
 * Gson fills data from the "data" key as a list of DrugDetails; getData hands back that same list
 * reference, or null when the key is absent.
 */
package com.melvilia.core.api.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.DrugDetails;

import java.util.ArrayList;

public class DrugDetailsListResponse extends BaseResponse {
    @SerializedName("data")
    private ArrayList<DrugDetails> data ;

    public ArrayList<DrugDetails> getData() {
        return data;
    }
}
