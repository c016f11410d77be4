package com.melvilia.mybenefitswork.ui.benefitdirectory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvilia.core.model.BenefitViewDocument;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

/**
 * Adapter for displaying a list of documents (BenefitViewDocument objects) in a Spinner.
 * It overrides methods to customize the appearance and text of the Spinner's dropdown and selected items.
 */
public class DocumentSpinnerAdapter extends ArrayAdapter<BenefitViewDocument> {
    private ArrayList<BenefitViewDocument> documents;
    private Context context;
    private LayoutInflater inflater;

    public DocumentSpinnerAdapter(Context context, int textViewResourceId, ArrayList<BenefitViewDocument> documents) {
        super(context, textViewResourceId, documents);
        this.context = context;
        this.documents = documents;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    private View buildDropDownView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(R.layout.spinner_benefit_text, parent ,false);
        String rowTitle = documents.get(position).getName();
        TextView name = (TextView) row.findViewById(R.id.spinner_textview);
        // Real file names are shown without their extension, e.g. "Summary.pdf" shows "Summary". A
        // name with no dot is shown as it is. When a single document is
        // parsed, no title row exists and position 0 is a real file shown with its extension.
        name.setText(position!=0 && rowTitle.indexOf(".") >= 0?rowTitle.substring(0, rowTitle.indexOf(".")):rowTitle);
        if (position == 0) {
            name.setTextColor(context.getResources().getColor(R.color.report_a_bug_desc));
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        String rowTitle = documents.get(position).getName();
        view.setText(position!=0 && rowTitle.indexOf(".") >= 0?rowTitle.substring(0, rowTitle.indexOf(".")):rowTitle);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(22);
        view.setTextColor(Color.WHITE);
        return view;
    }
}
