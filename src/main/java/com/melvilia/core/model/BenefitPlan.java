/*
 * Plain holder pairing a field name with a benefit directory card id. It is filled through its
 * constructor and can be changed through setters; unlike the other models here, it neither extends
 * BaseModel nor carries Gson annotations.
 */
package com.melvilia.core.model;

public class BenefitPlan {
    private String fieldName;
    private int benefitDirectoryCardId;

    public BenefitPlan(String fieldName, int benefitDirectoryCardId) {
        this.fieldName = fieldName;
        this.benefitDirectoryCardId = benefitDirectoryCardId;
    }

    public int getBenefitDirectoryCardId() {
        return benefitDirectoryCardId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setBenefitDirectoryCardId(int benefitDirectoryCardId) {
        this.benefitDirectoryCardId = benefitDirectoryCardId;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
