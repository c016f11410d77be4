package com.melvilia.rainnext.ui.history;

import com.melvilia.core.model.Rain.TransactionDetail;

/**
 * Bean class for a transaction
 */
public class TransactionItem extends HistoryItem {
    private TransactionDetail transaction;


    public TransactionDetail getTransaction() {
        return transaction;
    }

    public void setTransaction(TransactionDetail transaction) {
        this.transaction = transaction;
    }

    // View type of a transaction row
    @Override
    public int getViewType() {
        // Must match the transaction case in TransactionAdapter.
        return 1;
    }
}
