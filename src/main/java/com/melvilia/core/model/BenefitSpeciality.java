/*
 * Specialty entry read from JSON, holding a display name and an id string.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class BenefitSpeciality extends BaseModel {
    @SerializedName("specialtyName")
    private String specialtyName;
    @SerializedName("uniqueId")
    private String uniqueId;

    public String getSpecialtyName() {
        return specialtyName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Returns the bare name so anything that turns this object into text shows it; returns null if
     * specialtyName was never set.
     */
    @Override
    public String toString() {
        return specialtyName;
    }
}
