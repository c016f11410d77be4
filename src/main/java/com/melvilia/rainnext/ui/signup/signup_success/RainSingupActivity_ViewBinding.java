/*
 * Finds each view that RainSingupActivity declares with @BindView in the given root view and
 * assigns it to the matching field, using the same ViewIds. findRequiredViewAsType fails with the
 * quoted field description when a view is missing or has the wrong type. unbind leaves the fields
 * as they are.
 */
package com.melvilia.rainnext.ui.signup.signup_success;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.rain.core.ViewIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class RainSingupActivity_ViewBinding implements Unbinder {
    /**
     * Must run before any activity code reads these fields; the field name in each message
     * identifies which binding failed.
     */
    public RainSingupActivity_ViewBinding(RainSingupActivity target, View source) {
        target.signUpBtn = Utils.findRequiredViewAsType(source, ViewIds.signUpButton, "field 'signUpBtn'", TextView.class);
        target.agreementText = Utils.findRequiredViewAsType(source, ViewIds.agreementText, "field 'agreementText'", TextView.class);
        target.emailLayout = Utils.findRequiredViewAsType(source, ViewIds.emailLayout, "field 'emailLayout'", TextInputLayout.class);
        target.emailEditText = Utils.findRequiredViewAsType(source, ViewIds.emailEditText, "field 'emailEditText'", TextInputEditText.class);
        target.mobileNumberLayout = Utils.findRequiredViewAsType(source, ViewIds.mobileNumberLayout, "field 'mobileNumberLayout'", TextInputLayout.class);
        target.mobileNumberEditText = Utils.findRequiredViewAsType(source, ViewIds.mobileNumberEditText, "field 'mobileNumberEditText'", TextInputEditText.class);
        target.rainAgreementCheckbox = Utils.findRequiredViewAsType(source, ViewIds.rainAgreementCheckbox, "field 'rainAgreementCheckbox'", CheckBox.class);
    }

    @Override
    public void unbind() {
    }
}
