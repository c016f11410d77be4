/*
 * Connects the activity's annotated fields to their layout views and routes SSN text changes to
 * onSSN. Each lookup is required, so a missing id or the wrong view type fails here in the
 * constructor rather than later.
 */
package com.melvilia.mybenefitswork.ui.dependent.details.compass;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.R;

public class CompassBenefitDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can drop the watcher reference.
     */
    private TextWatcher ssnTextWatcher;

  public CompassBenefitDetailsActivity_ViewBinding(final CompassBenefitDetailsActivity target, View source) {
    target.mPlanCode = Utils.findRequiredViewAsType(source, R.id.medical_plan_code, "field 'mPlanCode'", Spinner.class);
    target.mPlanTier = Utils.findRequiredViewAsType(source, R.id.medical_plan_tier, "field 'mPlanTier'", Spinner.class);
    target.dPlanSelection = Utils.findRequiredViewAsType(source, R.id.dental_plan_selection, "field 'dPlanSelection'", Spinner.class);
    target.vPlanSelection = Utils.findRequiredViewAsType(source, R.id.vision_plan_selection, "field 'vPlanSelection'", Spinner.class);
    target.ssnLayout = Utils.findRequiredViewAsType(source, R.id.ssn_layout, "field 'ssnLayout'", TextInputLayout.class);
    View view;
    // Looked up once as a plain View because it serves both the field and the text listener.
    view = Utils.findRequiredView(source, R.id.ssn, "field 'ssnEdTxt' and method 'onSSN'");
    target.ssnEdTxt = Utils.castView(view, R.id.ssn, "field 'ssnEdTxt'", TextInputEditText.class);
    ssnTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every edit, including setText calls made by the activity itself.
        target.onSSN();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(ssnTextWatcher);
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.proceed, "field 'saveBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    // Only the stored reference is cleared; the listener stays attached to the view, and the
    // activity's fields keep their views.
    this.ssnTextWatcher = null;
  }
}
