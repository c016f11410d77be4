/*
 * Fills each of the activity's bound view fields from the given root view with one
 * findRequiredViewAsType call per field. ButterKnife's helper fails with an error naming the
 * quoted field when the id is missing or the view has another type.
 */
package com.melvilia.rainnext.ui.cardinformation;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.rain.module.BindingIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class AddDebitCardDetailActivity_ViewBinding implements Unbinder {
    public AddDebitCardDetailActivity_ViewBinding(AddDebitCardDetailActivity activity, View view) {
        // The quoted strings serve only as field descriptions in that error message.
        activity.debitCardNumberLay =
                Utils.findRequiredViewAsType(view, BindingIds.debitCardNumberLay,
                        "field 'debitCardNumberLay'", TextInputLayout.class);
        activity.debitCardNumberEdt =
                Utils.findRequiredViewAsType(view, BindingIds.debitCardNumberEdt,
                        "field 'debitCardNumberEdt'", TextInputEditText.class);
        activity.debitCardExpireLay =
                Utils.findRequiredViewAsType(view, BindingIds.debitCardExpireLay,
                        "field 'debitCardExpireLay'", TextInputLayout.class);
        activity.debitCardExpireEdt =
                Utils.findRequiredViewAsType(view, BindingIds.debitCardExpireEdt,
                        "field 'debitCardExpireEdt'", TextInputEditText.class);
        activity.debitCardCVVLay =
                Utils.findRequiredViewAsType(view, BindingIds.debitCardCVVLay,
                        "field 'debitCardCVVLay'", TextInputLayout.class);
        activity.debitCardCVVEdt =
                Utils.findRequiredViewAsType(view, BindingIds.debitCardCVVEdt,
                        "field 'debitCardCVVEdt'", TextInputEditText.class);
        activity.debitCardAgreeCheckbox =
                Utils.findRequiredViewAsType(view, BindingIds.debitCardAgreeCheckbox,
                        "field 'debitCardAgreeCheckbox'", CheckBox.class);
        activity.debitInfoLink = Utils.findRequiredViewAsType(view, BindingIds.debitInfoLink,
                "field 'debitInfoLink'", TextView.class);
        activity.debitCardSubmit = Utils.findRequiredViewAsType(view, BindingIds.debitCardSubmit,
                "field 'debitCardSubmit'", TextView.class);

    }

    /**
     * Nothing is released here, so the activity keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
