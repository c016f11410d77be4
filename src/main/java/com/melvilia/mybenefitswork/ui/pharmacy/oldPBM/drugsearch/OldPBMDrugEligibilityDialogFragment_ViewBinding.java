/*
 * Looks up each view the eligibility dialog uses by its resource ID in the inflated dialog view
 * and assigns it to the matching field, so the fragment can use those fields as soon as
 * ButterKnife.bind returns.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class OldPBMDrugEligibilityDialogFragment_ViewBinding implements Unbinder {
  /**
   * findRequiredViewAsType throws if an ID is absent or the view has a different type, naming the
   * field in the message, so every listed view must exist in the layout.
   */
  public OldPBMDrugEligibilityDialogFragment_ViewBinding(OldPBMDrugEligibilityDialogFragment target,
      View source) {
    target.viewPrescription = Utils.findRequiredViewAsType(source, R.id.drug_view_prescription, "field 'viewPrescription'", TextView.class);
    target.drugCloseBtn = Utils.findRequiredViewAsType(source, R.id.drug_close_dialog, "field 'drugCloseBtn'", ImageView.class);
    target.drugEligibilityAbove65 = Utils.findRequiredViewAsType(source, R.id.eligibility_above_65, "field 'drugEligibilityAbove65'", RadioButton.class);
    target.drugEligibilityBelow65 = Utils.findRequiredViewAsType(source, R.id.eligibility_below_65, "field 'drugEligibilityBelow65'", RadioButton.class);
    target.drugEligibilityLayout = Utils.findRequiredViewAsType(source, R.id.eligibility_lay, "field 'drugEligibilityLayout'", RadioGroup.class);
    target.dialogLayout = Utils.findRequiredViewAsType(source, R.id.drug_eligibility_lay, "field 'dialogLayout'", LinearLayout.class);
    target.heading = Utils.findRequiredViewAsType(source, R.id.drug_heading, "field 'heading'", TextView.class);
    target.subHeading = Utils.findRequiredViewAsType(source, R.id.drug_subheading, "field 'subHeading'", TextView.class);
  }

  /**
   * The fields are left assigned, so the fragment keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
