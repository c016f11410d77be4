/*
 * Parses a "data" array of Account objects on top of the inherited status fields; getAccounts
 * returns null if "data" is absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Account;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class AccountListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<Account> accounts;

    public ArrayList<Account> getAccounts() {
        return accounts;
    }
}
