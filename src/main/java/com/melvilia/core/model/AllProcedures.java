/*
 * Holds a procedure list from the "data" key and a flag from "isSuccess"; since it extends
 * BaseModel, these are its own methods, not overrides.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllProcedures extends BaseModel {
   @SerializedName("isSuccess")
   private boolean isSuccess;

   @SerializedName("data")
   private ArrayList<Procedure> data;

    public ArrayList<Procedure> getData() {
        return data;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setData(ArrayList<Procedure> data) {
        this.data = data;
    }

    /**
     * Writes the same field Gson fills from "isSuccess".
     */
    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }
}
