/*
 * Holds two lists of Procedure read from the JSON keys relatedResults and similarResults. Neither
 * field has an initial value, so each stays null until it is parsed or set, and the getters return
 * the stored lists themselves.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchDentalProcedure extends BaseModel {
    @SerializedName("relatedResults")
    private ArrayList<Procedure> relatedResultsList;
    @SerializedName("similarResults")
    private ArrayList<Procedure> similarResultsList;

    public ArrayList<Procedure> getRelatedResultsList() {
        return relatedResultsList;
    }

    public ArrayList<Procedure> getSimilarResultsList() {
        return similarResultsList;
    }

    public void setRelatedResultsList(ArrayList<Procedure> relatedResultsList) {
        this.relatedResultsList = relatedResultsList;
    }

    public void setSimilarResultsList(ArrayList<Procedure> similarResultsList) {
        this.similarResultsList = similarResultsList;
    }
}
