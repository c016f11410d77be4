/*
 * Describes one field of a card as read from JSON: its name, title, position, a validation type,
 * its current value and an isEdit flag. Members are plain getters and setters.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class CardDetails extends BaseModel {

    @SerializedName("fieldName")
    private String fieldName;
    /**
     * Primitive int, so a missing fieldOrder reads as 0; nothing here sorts by it.
     */
    @SerializedName("fieldOrder")
    private int fieldOrder;
    @SerializedName("fieldTitle")
    private String fieldTitle;
    @SerializedName("validationType")
    private String validationType;
    @SerializedName("value")
    private String value;
    /**
     * Read from the JSON key isEdit; the getter keeps that name, but the setter is setEdit,
     * following the usual boolean accessor pattern.
     */
    @SerializedName("isEdit")
    private boolean isEdit;


    public String getFieldName() {
        return fieldName;
    }

    public int getFieldOrder() {
        return fieldOrder;
    }

    public String getFieldTitle() {
        return fieldTitle;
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

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldOrder(int fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    public void setFieldTitle(String fieldTitle) {
        this.fieldTitle = fieldTitle;
    }

    public void setValidationType(String validationType) {
        this.validationType = validationType;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
