/*
 * Lists option labels and turns a tapped label into a numeric code for OptionSelectListener. Each
 * label is compared case-insensitively with string resources, and a label that matches none of
 * them sends nothing. setOptions replaces the list without refreshing the adapter.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class SearchOptionsAdapter extends RecyclerView.Adapter<SearchOptionsAdapter.SearchOptionViewHolder> {
    private ArrayList<String> options = new ArrayList<>();
    private Context context;
    private OptionSelectListener listener;

    public SearchOptionsAdapter(Context context, OptionSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SearchOptionViewHolder holder, int position) {
        String option = options.get(position);
        holder.optionText.setText(option);
    }

    @Override
    public SearchOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout parameters declared on the item's root are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.search_option_item, null, false);
        SearchOptionViewHolder holder = new SearchOptionViewHolder(view);
        return holder;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class SearchOptionViewHolder extends RecyclerView.ViewHolder {
        TextView optionText;

        public SearchOptionViewHolder(View itemView) {
            super(itemView);
            optionText = (TextView) itemView.findViewById(R.id.options);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position, so the label read is
                    // the one now bound to this row.
                    String option = options.get(getAdapterPosition());
                    // The checks run in this order and the first match wins, sending 0x03, 0x01,
                    // 0x02, 0x04 or 0x06 as written.
                    if (context.getString(R.string.text_location).equalsIgnoreCase(option)){
                        listener.onOptionSelected(0x03);
                    }else if (context.getString(R.string.current_location).equalsIgnoreCase(option)) {
                        listener.onOptionSelected(0x01);
                    } else if (context.getString(R.string.pro_zipcode).equalsIgnoreCase(option)) {
                        listener.onOptionSelected(0x02);
                    }else if (context.getString(R.string.pro_providername).equalsIgnoreCase(option)) {
                          listener.onOptionSelected(0x04);
                   } else if (context.getString(R.string.procedurename).equalsIgnoreCase(option)) {
                      listener.onOptionSelected(0x06);
                   }
                }
            });
        }
    }

    public interface OptionSelectListener {
        public void onOptionSelected(int code);
    }
}
