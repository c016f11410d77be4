/*
 * Groups a list of TransactionDetail entries with the last_evaluated_key string read from the same
 * JSON object.
 */
package com.melvilia.core.model.Rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

import java.util.ArrayList;

public class Transaction extends BaseModel {
    /**
     * Stored as an opaque string; this class neither parses nor checks it.
     */
    @SerializedName("last_evaluated_key")
    private String lastEvaluatedKey;

    /**
     * Null when the transactions key is absent, since no empty list is assigned here.
     */
    @SerializedName("transactions")
    private ArrayList<TransactionDetail> transactions;

    public String getLastEvaluatedKey() {
        return lastEvaluatedKey;
    }

    public ArrayList<TransactionDetail> getTransactions() {
        return transactions;
    }

    public void setLastEvaluatedKey(String lastEvaluatedKey) {
        this.lastEvaluatedKey = lastEvaluatedKey;
    }

    public void setTransactions(ArrayList<TransactionDetail> transactions) {
        this.transactions = transactions;
    }
}
