/*
 * Spinner adapter for plain strings that renders the closed view and each dropdown row the same
 * way, coloring the first entry with R.color.report_a_bug_desc.
 */
package com.melvilia.mybenefitswork.ui.profile.payment_information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

/**
 * ArrayAdapter for populating array list of Strings in spinner.
 */

public class StringSpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private ArrayList<String> items;
    private LayoutInflater inflater;

    public StringSpinnerAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    /**
     * Inflates a fresh android.R.layout.simple_spinner_dropdown_item row on each call and sets its
     * text1 to the string at position, which must be within items.
     */
    private View createItemView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        final String item = items.get(position);
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(item);
        // Only position 0 is recolored, in both the closed spinner and the dropdown. Because every
        // row is newly inflated, the other rows keep the layout's default color without needing a
        // reset. For example, with items ["x", "y"], "x" gets the color and "y" does not.
        if (position == 0) {
            textView.setTextColor(context.getResources().getColor(R.color.report_a_bug_desc));
        }
        return view;
    }
}
