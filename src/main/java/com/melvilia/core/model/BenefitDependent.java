/*
 * Pairs a benefit code with its name, both strings read by Gson from "benefitCode" and
 * "benefitName"; either is null when its key is absent, and the setters replace them directly.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class BenefitDependent extends BaseModel {
    @SerializedName("benefitCode")
    private String benefitCode;
    @SerializedName("benefitName")
    private String benefitName;

    public String getBenefitCode() {
        return benefitCode;
    }

    public String getBenefitName() {
        return benefitName;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public void setBenefitName(String benefitName) {
        this.benefitName = benefitName;
    }
}
