/*
 * Looks up the five views the benefit dialog binds and assigns each field, throwing with the field
 * name if one is missing. The four text views are type-checked; closeDialog is fetched as a plain
 * View to match its field. unbind does nothing.
 */
package com.melvilia.mybenefitswork.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class BenefitDialogFragment_ViewBinding implements Unbinder {
    public BenefitDialogFragment_ViewBinding(BenefitDialogFragment target, View view) {
      
        target.titleTxt = Utils.findRequiredViewAsType(view, R.id.benefit_dialog_title, "field 'titleTxt'", TextView.class);
      
        target.descriptionTxt = Utils.findRequiredViewAsType(view, R.id.benefit_dialog_description, "field 'descriptionTxt'", TextView.class);
      
        target.btnYes = Utils.findRequiredViewAsType(view, R.id.btn_yes, "field 'btnYes'", TextView.class);
      
        target.btnCancel = Utils.findRequiredViewAsType(view, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
      
        target.closeDialog = Utils.findRequiredView(view, R.id.close_dialog, "field 'closeDialog'");
    }

    @Override
    public void unbind() {
    }
}
