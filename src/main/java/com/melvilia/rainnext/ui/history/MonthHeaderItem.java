package com.melvilia.rainnext.ui.history;

/**
 * Bean class for a month header in the history list
 */
public class MonthHeaderItem extends HistoryItem {

    private String month;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    // View type of a month header row
    @Override
    public int getViewType() {
        // Must match the header case in TransactionAdapter.
        return 0;
    }
}
