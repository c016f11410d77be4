/*
 * Wraps the employers JSON array as a list of EmployerDetails; the field has no initial value, so
 * it stays null when the key is absent.
 */
package com.melvilia.core.model.Rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

import java.util.ArrayList;

public class SelectEmployer extends BaseModel {
    @SerializedName("employers")
    private ArrayList<EmployerDetails> employers;


    public ArrayList<EmployerDetails> getEmployers() {
        return employers;
    }

    public void setEmployers(ArrayList<EmployerDetails> employers) {
        this.employers = employers;
    }
}
