/*
 * Connects the search activity to its layout by finding each of its sixteen views by id in the
 * given root view and assigning it to the matching field. The fields are package-private so they
 * can be set directly here. Each lookup checks both that the view exists and that it has the
 * expected type. The field description passed with each lookup names the field in the error if a
 * view is missing or has the wrong type.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.R;

public class OldPBMDrugSearchActivity_ViewBinding implements Unbinder {
    /**
     * Must run after the layout is set, because every lookup here is required and the search
     * starts from the given source view.
     */
    public OldPBMDrugSearchActivity_ViewBinding(OldPBMDrugSearchActivity target, View source) {

        // If any id is absent, or the view found is not the given class, findRequiredViewAsType
        // throws, so the layout must have all sixteen ids.
        target.drugNameEt = Utils.findRequiredViewAsType(source, R.id.drug_name, "field 'drugNameEt'", AppCompatAutoCompleteTextView.class);
        target.zipCodeEt = Utils.findRequiredViewAsType(source, R.id.zip_code, "field 'zipCodeEt'", EditText.class);
        target.zipCodeLayout = Utils.findRequiredViewAsType(source, R.id.zip_code_layout, "field 'zipCodeLayout'", TextInputLayout.class);
        target.radiusSp = Utils.findRequiredViewAsType(source, R.id.radius, "field 'radiusSp'", Spinner.class);
        target.daySupplyEt = Utils.findRequiredViewAsType(source, R.id.day_supply, "field 'daySupplyEt'", TextInputEditText.class);
        target.noOfPackagesEt = Utils.findRequiredViewAsType(source, R.id.no_of_packages, "field 'noOfPackagesEt'", TextInputEditText.class);
        target.sizeSp = Utils.findRequiredViewAsType(source, R.id.size, "field 'sizeSp'", Spinner.class);
        target.pillsPerDayEt = Utils.findRequiredViewAsType(source, R.id.pills_per_day, "field 'pillsPerDayEt'", TextInputEditText.class);
        target.noOfDaysEt = Utils.findRequiredViewAsType(source, R.id.no_of_days, "field 'noOfDaysEt'", TextInputEditText.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
        target.liquidsLayout = Utils.findRequiredViewAsType(source, R.id.liquids_layout, "field 'liquidsLayout'", LinearLayout.class);
        target.tabletsLayout = Utils.findRequiredViewAsType(source, R.id.tablets_layout, "field 'tabletsLayout'", LinearLayout.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", TextView.class);
        target.drugTypePeople = Utils.findRequiredViewAsType(source, R.id.drug_type_people, "field 'drugTypePeople'", AppCompatRadioButton.class);
        target.drugTypePet = Utils.findRequiredViewAsType(source, R.id.drug_type_pet, "field 'drugTypePet'", AppCompatRadioButton.class);
        target.drugTypeGrp = Utils.findRequiredViewAsType(source, R.id.drug_type, "field 'drugTypeGrp'", RadioGroup.class);
    }

    @Override
    public void unbind() {
    }
}
