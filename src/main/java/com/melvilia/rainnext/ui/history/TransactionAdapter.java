/*
 * Renders the flat history list as two kinds of row, chosen by each item's view type: 0 for a
 * month header and 1 for a transaction. onCreateViewHolder inflates the layout and holder for the
 * type, and onBindViewHolder casts the item at that position to the matching item class and fills
 * the holder. Items come only from setItems, which keeps the caller's list and does not notify, so
 * callers must call notifyDataSetChanged afterward.
 */
package com.melvilia.rainnext.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.rain.core.DrawableIds;
import app.rain.core.LayoutIds;
import app.res.StringIds;
import app.rain.core.TextIds;
import app.rain.core.ViewIds;
import com.melvilia.core.utils.AppManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the transaction history list
 */
public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setItems is called; getItemCount and getItemViewType both read it.
     */
    private List<HistoryItem> items;
    private Context context;

    public TransactionAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return this.items.size();  //Return total list size
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself: MonthHeaderItem returns 0 and TransactionItem
        // returns 1.
        return items.get(position).getViewType(); //Return item view type
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // US symbols keep the decimal separator a dot on any device locale, and "0.00" always
        // prints two decimals, e.g. 12.5 gives "12.50" and 3 gives "3.00".
        DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", symbol);
        // The holder's type was set from getItemViewType for this position, so each item cast
        // matches its holder cast.
        switch (holder.getItemViewType()) {
            case 0: // month header
                MonthHeaderItem monthHeaderItem = (MonthHeaderItem) items.get(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.monthLabel.setText(monthHeaderItem.getMonth());
                break;
            case 1: // transaction
                TransactionItem transactionItem = (TransactionItem) items.get(position);
                TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;
                // Only the exact string "COMPLETE" takes this branch; any other status, including
                // other letter cases, is shown as pending.
                if (transactionItem.getTransaction().getTransactionStatus().equals("COMPLETE")) {
                    transactionViewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(DrawableIds.statusComplete));
                    transactionViewHolder.amountLabel.setTextColor(context.getResources().getColor(StringIds.hintText));

                    // The status text is built from the app-wide balance held by AppManager, not
                    // from this row's amount, so every completed row shows the same figure.
                    transactionViewHolder.statusLabel.setText(String.format(context.getString(TextIds.transactionStatusFormat), String.valueOf(decimalFormat.format(AppManager.getInstance().getBalance()))));
                } else {
                    transactionViewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(DrawableIds.statusPending));
                    transactionViewHolder.amountLabel.setTextColor(context.getResources().getColor(StringIds.subtitleText));

                    // Pending rows fill the same format string with a fixed "0.00".
                    transactionViewHolder.statusLabel.setText(String.format(context.getString(TextIds.transactionStatusFormat), "0.00"));
                }
                transactionViewHolder.typeLabel.setText(context.getString(TextIds.transactionTypeLabel));
                transactionViewHolder.dateLabel.setText(transactionItem.getTransaction().getDateFormat());
                // The amount gets a "$" prefix and two decimals, e.g. 7.1 gives "$7.10".
                transactionViewHolder.amountLabel.setText(String.valueOf("$" + decimalFormat.format(transactionItem.getTransaction().getTransactionAmount())));

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only types 0 and 1 are handled; any other type returns null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0: // month header
                View aView = inflater.inflate(LayoutIds.itemTransactionHeader, parent, false);
                viewHolder = new HeaderViewHolder(aView);
                break;
            case 1: // transaction
                View oView = inflater.inflate(LayoutIds.itemTransaction, parent, false);
                viewHolder = new TransactionViewHolder(oView);
                break;
        }
        return viewHolder;
    }

    /**
     * Holders look up their child views once at creation, so binding does not search the view tree
     * for each row.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView monthLabel;

        public HeaderViewHolder(View view) {
            super(view);
            this.monthLabel = (TextView) view.findViewById(ViewIds.transactionMonth);
        }
    }

    class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView typeLabel;
        TextView dateLabel;
        TextView amountLabel;
        TextView statusLabel;
        ImageView statusIcon;

        public TransactionViewHolder(View view) {
            super(view);
            this.typeLabel = (TextView) view.findViewById(ViewIds.transactionType);
            this.dateLabel = (TextView) view.findViewById(ViewIds.transactionDate);
            this.amountLabel = (TextView) view.findViewById(ViewIds.transactionAmount);
            this.statusLabel = (TextView) view.findViewById(ViewIds.transactionStatus);
            this.statusIcon = (ImageView) view.findViewById(ViewIds.transactionStatusIcon);
        }
    }

    // Custom method to update data in adapter
    public void setItems(List<HistoryItem> items) {
        this.items = items;
    }
}
