/*
 * Feeds employer names to an autocomplete drop-down, one name per row in the layout given to the
 * constructor. Its filter does no filtering: for each non-null constraint it tells the listener a
 * search started, passes the text on and returns empty results. The shown list changes only when
 * setEmployers is called with server results.
 */
package com.melvilia.rainnext.ui.selectemployer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melvilia.core.model.Rain.EmployerDetails;

import java.util.ArrayList;

public class EmployerAdapter extends ArrayAdapter<EmployerDetails> implements Filterable {
    private ArrayList<EmployerDetails> employers;
    private int layoutResId;
    private EmployerSearchListener listener;

    public EmployerAdapter(Context context, EmployerSearchListener listener2, int textViewResourceId) {
        // ArrayAdapter's own storage stays empty; getItem and getCount are overridden to read
        // employers instead.
        super(context, textViewResourceId);
        layoutResId = textViewResourceId;
        listener = listener2;
        employers = new ArrayList<>();
    }

    @Override
    public EmployerDetails getItem(int position) {
        return employers.get(position);
    }

    public void setEmployers(ArrayList<EmployerDetails> list) {
        employers = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return employers.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Results come from the server through the listener, not from this filter.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new FilterResults();
                if (constraint != null && listener != null) {
                    // Filter runs performFiltering on a worker thread, so both listener calls
                    // arrive off the main thread.
                    listener.onSearchStarted();
                    listener.onSearchTextChanged(constraint.toString());
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only new rows are inflated, and without a parent.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, null);
        }

        EmployerDetails employer = employers.get(position);

        // A null entry leaves a recycled row's old text in place.
        if (employer != null) {
            // text1 is the text view in android.R.layout.simple_list_item_1; a layout without that
            // id shows no name.
            TextView autoText = (TextView) convertView.findViewById(android.R.id.text1);
            if (autoText != null) {
                autoText.setText(employer.getEmployer_name());
            }
        }
        return convertView;
    }

    public interface EmployerSearchListener {
        void onSearchStarted();

        void onSearchTextChanged(String str);
    }
}
