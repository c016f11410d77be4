/*
 * Carries card holder, card and billing data as a Gson-mapped model extending BaseModel. The
 * accessors read and write the fields directly, with no format or range checks on any value.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class CreditCardInformation extends BaseModel {

    /**
     * The fields start with capitals, but the SerializedName keys are camel-case, so the
     * annotations fix the JSON shape, not these names.
     */
    @SerializedName("address1")
    private String Address1;

    @SerializedName("cardHolderFirstName")
    private String CardHolderFirstName;

    @SerializedName("cardHolderLastName")
    private String CardHolderLastName;

    @SerializedName("cardType")
    private String CardType;

    @SerializedName("creditCardNumber")
    private String CreditCardNumber;

    /**
     * This key is "Cvv" with a capital C, unlike the lowercase-first keys of the other fields.
     * Gson matches keys case-sensitively, so the JSON must use exactly this spelling.
     */
    @SerializedName("Cvv")
    private String Cvv;

    @SerializedName("expirationMonth")
    private String ExpirationMonth;

    /**
     * Month and year are kept as separate strings, so no date parsing or validation happens here.
     */
    @SerializedName("expirationYear")
    private String ExpirationYear;

    /**
     * Stored as an int, so it is written as a JSON number and reads as 0 when the key is absent.
     */
    @SerializedName("zipCode")
    private int ZipCode;

    public String getAddress1() {
        return Address1;
    }

    public String getCardHolderFirstName() {
        return CardHolderFirstName;
    }

    public String getCardHolderLastName() {
        return CardHolderLastName;
    }

    public String getCardType() {
        return CardType;
    }

    public String getCreditCardNumber() {
        return CreditCardNumber;
    }

    public String getCvv() {
        return Cvv;
    }

    public String getExpirationMonth() {
        return ExpirationMonth;
    }

    public String getExpirationYear() {
        return ExpirationYear;
    }

    public int getZipCode() {
        return ZipCode;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public void setCardHolderFirstName(String cardHolderFirstName) {
        CardHolderFirstName = cardHolderFirstName;
    }

    public void setCardHolderLastName(String cardHolderLastName) {
        CardHolderLastName = cardHolderLastName;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        CreditCardNumber = creditCardNumber;
    }

    public void setCvv(String cvv) {
        Cvv = cvv;
    }

    public void setExpirationMonth(String expirationMonth) {
        ExpirationMonth = expirationMonth;
    }

    public void setExpirationYear(String expirationYear) {
        ExpirationYear = expirationYear;
    }

    public void setZipCode(int zipCode) {
        ZipCode = zipCode;
    }
}
