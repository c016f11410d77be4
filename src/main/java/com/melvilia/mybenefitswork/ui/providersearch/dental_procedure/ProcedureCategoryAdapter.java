/*
 * Shows ProcedureCategory names in a spinner, using one row builder for both the closed spinner
 * and its drop-down list.
 */
package com.melvilia.mybenefitswork.ui.providersearch.dental_procedure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvilia.core.model.ProcedureCategory;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class ProcedureCategoryAdapter extends ArrayAdapter<ProcedureCategory> {
    private Context context;
    /**
     * The same list the superclass holds, read by position in buildItemView.
     */
    private ArrayList categories;
    LayoutInflater inflater;


    private ProcedureCategory selectedCategory;
    private String categoryText;

    public ProcedureCategoryAdapter(Context context, int textViewResourceId, ArrayList<ProcedureCategory> categories) {
        super(context, textViewResourceId, categories);
        this.context = context;
        this.categories = categories;
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private View buildItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the placeholder color
        // set below never carries over to another position.
        convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        selectedCategory = null;
        selectedCategory = (ProcedureCategory) categories.get(position);
        categoryText = selectedCategory.getCategoryName();
        TextView subscription_type_text_view = convertView.findViewById(android.R.id.text1);
        subscription_type_text_view.setText(categoryText);
        // Position 0 holds the placeholder entry the fragment inserts, and it is drawn in a
        // separate color from the real choices.
        if (position == 0) {
            subscription_type_text_view.setTextColor(context.getResources().getColor(R.color.report_a_bug_desc));
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return buildItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildItemView(position, convertView, parent);
    }

}
