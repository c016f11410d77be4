/*
 * Contract for a form input view: validation, reset, bottom spacing, reading and writing the
 * value, and its backing FormField.
 */
package com.gardafen.members.sdk.utils;

public interface FormFieldView {
    public void validate();
    public void reset();
    public int getBottomMargin();
    public Object getFieldValue();
    public void setFieldValue(Object value);
    public com.gardafen.members.sdk.model.FormField getField();
}
