/*
 * Adapts a BenefitPlan list, whose index 0 is the title entry, to a Spinner. Dropdown rows are
 * inflated from their own layout and the title row is greyed, while the closed view shows the plan
 * name in large, centred white text. In "detail" mode the closed view is hidden, so that spinner
 * is only seen through its dropdown.
 */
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

import com.melvilia.core.model.BenefitPlan;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class PlanSpinnerAdapter extends ArrayAdapter<BenefitPlan> {
    private ArrayList<BenefitPlan> plans;
    private Context context;
    private LayoutInflater inflater;
    private String viewMode = "";

    public PlanSpinnerAdapter(Context context, int textViewResourceId, ArrayList<BenefitPlan> plans, String viewMode) {
        super(context, textViewResourceId, plans);
        this.context = context;
        this.plans = plans;
        this.viewMode = viewMode;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A new row is inflated on each call, and convertView is not reused.
     */
    private View buildDropDownView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(R.layout.spinner_benefit_text, parent, false);
        String rowTitle = plans.get(position).getFieldName();
        TextView planName = row.findViewById(R.id.spinner_textview);
        planName.setText(rowTitle);
        // Position 0 is the title entry from buildPlanList, shown in a different colour from the
        // plans.
        if (position == 0) {
            planName.setTextColor(context.getResources().getColor(R.color.report_a_bug_desc));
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
        String rowTitle = plans.get(position).getFieldName();
        view.setText(rowTitle);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(22);
        view.setTextColor(Color.WHITE);
        // In "detail" mode the selected row is hidden, so the spinner takes no visible space in
        // the detail layout.
        if (!viewMode.isEmpty() && viewMode.equals("detail")) {
            view.setVisibility(View.GONE);
        }
        return view;
    }

}
