/*
 * Describes one field of a card entry: an id, name, title, display order, int type, validation
 * type string, editable flag and current value, each read from a JSON key of the same name.
 * Instances sit in MyInsuranceCardData.fieldDetails.
 */
package com.melvilia.core.model.myInsuranceFlex;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

public class MyInsuranceFieldDetails extends BaseModel {


    @SerializedName("fieldId")
    private String fieldId;

    /**
     * setEdit writes this flag and isEdit reads it; the JSON key keeps the is prefix.
     */
    @SerializedName("isEdit")
    private boolean isEdit;

    @SerializedName("fieldName")
    private String fieldName;

    /**
     * Only stored; nothing in these model classes sorts the field list by it.
     */
    @SerializedName("fieldOrder")
    private int fieldOrder;

    @SerializedName("fieldTitle")
    private String fieldTitle;

    @SerializedName("fieldType")
    private int fieldType;

    /**
     * validationType is a String while fieldType is an int; neither is checked or interpreted
     * here.
     */
    @SerializedName("validationType")
    private String validationType;

    /**
     * value is a String whatever the fieldType, so numeric content also arrives and leaves as
     * text.
     */
    @SerializedName("value")
    private String value;

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getFieldOrder() {
        return fieldOrder;
    }

    public String getFieldTitle() {
        return fieldTitle;
    }

    public int getFieldType() {
        return fieldType;
    }

    public String getValidationType() {
        return validationType;
    }

    public String getValue() {
        return value;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldOrder(int fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    public void setFieldTitle(String fieldTitle) {
        this.fieldTitle = fieldTitle;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public void setValidationType(String validationType) {
        this.validationType = validationType;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
