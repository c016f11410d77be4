/*
 * Binds each of the six annotated view fields of the verification screen by finding its id under
 * the given root view and casting it to the expected type. ButterKnife's findRequiredViewAsType
 * throws if a view is missing or has another type, and it names the field in the message.
 */
package com.melvilia.rainnext.ui.signup.otp;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ViewIds;

public class SendVerificationCodeActivity_ViewBinding implements Unbinder {

    public SendVerificationCodeActivity_ViewBinding(final SendVerificationCodeActivity target, View view) {

        target.verificationRefEmail = Utils.findRequiredViewAsType(view, ViewIds.verificationRefEmail, "field 'verificationRefEmail'", TextView.class);
        target.verificationRefMobile = Utils.findRequiredViewAsType(view, ViewIds.verificationRefMobile, "field 'verificationRefMobile'", TextView.class);
        target.resendCode = Utils.findRequiredViewAsType(view, ViewIds.resendCode, "field 'resendCode'", TextView.class);
        target.updateProfileInformation = Utils.findRequiredViewAsType(view, ViewIds.updateProfileInformation, "field 'updateProfileInformation'", TextView.class);
        target.verificationCode = Utils.findRequiredViewAsType(view, ViewIds.verificationCode, "field 'verificationCode'", EditText.class);
        target.verifyCodeBtn = Utils.findRequiredViewAsType(view, ViewIds.verifyCodeBtn, "field 'verifyCodeBtn'", TextView.class);

    }

    /**
     * The bound fields are not cleared here, so they keep their view references after unbinding.
     */
    @Override
    public void unbind() {
        // Nothing to release.
    }
}
