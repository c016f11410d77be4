/*
 * Minimal benefit record read from JSON through Gson: an id, a name, a benefit code and two
 * timestamps, exposed only through getters and setters.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class BenefitSpecificDetails extends BaseModel {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("benefitCode")
    private String benefitCode;
    /**
     * Timestamps stay as the raw strings sent in the JSON; nothing here parses them, so any date
     * handling happens in the caller.
     */
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("modifiedAt")
    private String modifiedAt;

    public String getBenefitCode() {
        return benefitCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getName() {
        return name;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setName(String name) {
        this.name = name;
    }
}
