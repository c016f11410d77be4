package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Dependent;

import java.util.ArrayList;

// used in api whose data is of type array of Dependent
public class DependentListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<Dependent> dependents;

    public ArrayList<Dependent> getDependents() {
        return dependents;
    }
}
