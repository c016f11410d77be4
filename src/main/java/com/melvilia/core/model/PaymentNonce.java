/*
 * Holds six strings with getters and setters: names, an address line, a zip code and a
 * descriptor/value pair. The fields have no annotations and start with capitals. Under Gson's
 * default naming, their keys are therefore spelled exactly as the fields, such as Address1 and
 * DataValue.
 */
package com.melvilia.core.model;

public class PaymentNonce extends BaseModel {

    private String Address1;
    private String LastName;
    private String DataDescriptor;
    private String DataValue;
    private String FirstName;
    private String ZipCode;

    public String getAddress1() {
        return Address1;
    }

    public String getDataDescriptor() {
        return DataDescriptor;
    }

    public String getDataValue() {
        return DataValue;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getZipCode() {
        return ZipCode;
    }

    /**
     * The parameter names differ from the fields only by case, so plain assignment reaches the
     * field without this.
     */
    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public void setDataDescriptor(String dataDescriptor) {
        DataDescriptor = dataDescriptor;
    }

    public void setDataValue(String dataValue) {
        DataValue = dataValue;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }
}
