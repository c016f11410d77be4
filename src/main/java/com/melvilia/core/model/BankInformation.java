/*
 * Holds account number, type, name on account and routing number as strings mapped from
 * lower-camel JSON keys; every getter returns its field unchanged except the account type.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class BankInformation extends BaseModel {

    @SerializedName("accountNumber")
    private String  AccountNumber;

    @SerializedName("accountType")
    private String  AccountType;

    @SerializedName("nameOnAccount")
    private String  NameOnAccount;

    @SerializedName("routingNumber")
    private String  RoutingNumber;


    public String getAccountNumber() {
        return AccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public String getAccountType() {
        // Upper-cases on every read, so a stored "checking" comes back as "CHECKING" while the
        // field keeps its case; a null type throws NullPointerException here.
        return AccountType.toUpperCase();
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
    }

    public String getNameOnAccount() {
        return NameOnAccount;
    }

    public void setNameOnAccount(String nameOnAccount) {
        NameOnAccount = nameOnAccount;
    }

    public String getRoutingNumber() {
        return RoutingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        RoutingNumber = routingNumber;
    }


}
