package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A plan document of the benefit directory: its name, address and size in bytes.
 * The one-argument constructor makes the title row of the document spinner.
 */
public class BenefitViewDocument extends BaseModel {

    @SerializedName("name")
    private String name;

    @SerializedName("benefitUrl")
    private String benefitUrl;

    @SerializedName("size")
    private long size;

    public BenefitViewDocument(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getBenefitUrl() {
        return benefitUrl;
    }

    public long getSize() {
        return size;
    }
}
