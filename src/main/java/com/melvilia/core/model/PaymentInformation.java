/*
 * Groups payment data that Gson reads: a list of PaymentType entries, a bank account object, a
 * credit card object and an allowRenewal flag, each with a getter and a setter.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaymentInformation extends BaseModel {

    @SerializedName("paymentTypes")
    private ArrayList<PaymentType> paymentTypes;

    /**
     * The key bankAccountInformation maps to a field named bankInformation. Renaming the field
     * leaves parsing unchanged, but editing the annotation changes which key is read.
     */
    @SerializedName("bankAccountInformation")
    private BankInformation bankInformation;

    /**
     * A primitive, so an absent key reads as false.
     */
    @SerializedName("allowRenewal")
    private boolean allowRenewal;

    @SerializedName("creditCardInformation")
    private CreditCardInformation creditCardInformation;

    public BankInformation getBankInformation() {
        return bankInformation;
    }

    public CreditCardInformation getCreditCardInformation() {
        return creditCardInformation;
    }

    public ArrayList<PaymentType> getPaymentTypes() {
        return paymentTypes;
    }

    public boolean isAllowRenewal() {
        return allowRenewal;
    }

    public void setAllowRenewal(boolean allowRenewal) {
        this.allowRenewal = allowRenewal;
    }

    public void setBankInformation(BankInformation bankInformation) {
        this.bankInformation = bankInformation;
    }

    public void setCreditCardInformation(CreditCardInformation creditCardInformation) {
        this.creditCardInformation = creditCardInformation;
    }

    public void setPaymentTypes(ArrayList<PaymentType> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }
}
