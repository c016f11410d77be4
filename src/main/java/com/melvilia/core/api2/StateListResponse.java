/*
 * Reads the "data" array as State objects, returned as parsed or null when absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.State;

import java.util.ArrayList;

public class StateListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<State> states;

    public ArrayList<State> getStates() {
        return states;
    }
}
