/*
 * Assigns the dialog fragment's four view fields from the inflated dialog layout by id, and
 * ButterKnife.bind in onCreateDialog runs this constructor. A missing view or a view of the wrong
 * type fails at bind time, and unbind clears nothing, so the fields stay assigned.
 */
package com.melvilia.mybenefitswork.ui.benefitdirectory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class ChangeBenefitDialogFragment_ViewBinding implements Unbinder {

    public ChangeBenefitDialogFragment_ViewBinding(ChangeBenefitDialogFragment target, View source) {
        target.selectedBenefit = Utils.findRequiredViewAsType(source, R.id.text_selectedbenefit, "field 'selectedBenefit'", TextView.class);
        target.cancel_benefit = Utils.findRequiredViewAsType(source, R.id.btn_benefit_cancel, "field 'cancel_benefit'", TextView.class);
        target.confirm_benefit = Utils.findRequiredViewAsType(source, R.id.btn_benefit_confirm, "field 'confirm_benefit'", TextView.class);
        target.benefit_lay = Utils.findRequiredViewAsType(source, R.id.benefit_lay, "field 'benefit_lay'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
