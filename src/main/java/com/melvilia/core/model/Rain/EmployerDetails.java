/*
 * Describes one employer as three strings, with SerializedName mapping the JSON keys id, name and
 * status onto fields prefixed employer_. SelectEmployer holds a list of these.
 */
package com.melvilia.core.model.Rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

public class EmployerDetails extends BaseModel {
    /**
     * The annotation, not the field name, sets the JSON key, so renaming a field leaves parsing
     * unchanged.
     */
    @SerializedName("id")
    private String employer_id;

    @SerializedName("name")
    private String employer_name;

    @SerializedName("status")
    private String employer_status;

    public String getEmployer_id() {
        return employer_id;
    }

    public String getEmployer_name() {
        return employer_name;
    }

    public String getEmployer_status() {
        return employer_status;
    }

    public void setEmployer_id(String employer_id) {
        this.employer_id = employer_id;
    }

    public void setEmployer_name(String employer_name) {
        this.employer_name = employer_name;
    }

    public void setEmployer_status(String employer_status) {
        this.employer_status = employer_status;
    }
}
