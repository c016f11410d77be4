/*
 * Connects ForgotPasswordActivity's annotated fields and handlers to its views. The constructor
 * looks up both views, sends each text change of the email field to onEditEmail and each click on
 * the check button to checkEmail. unbind undoes all of it, and the view and listener references
 * are kept so it can detach exactly what was attached.
 */
package com.melvilia.mbwlogin.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import app.ids.ViewIds;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    private ForgotPasswordActivity target;
    private View emailView;
    private TextWatcher emailWatcher;
    private View checkEmailView;

    public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
        this.target = target;
        // A required lookup fails at bind time if the view is absent, and the quoted description
        // names the field in the error.
        target.emailTextInputLayout = Utils.findRequiredViewAsType(source, ViewIds.emailTextInputLayout, "field 'emailTextInputLayout'", TextInputLayout.class);
        View view;
        // This one view serves both the emailIdText field and the onEditEmail handler, so it is
        // looked up once and then cast.
        view = Utils.findRequiredView(source, ViewIds.emailIdText, "field 'emailIdText' and method 'onEditEmail'");
        target.emailIdText = Utils.castView(view, ViewIds.emailIdText, "field 'emailIdText'", TextInputEditText.class);

        emailWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only onTextChanged forwards the event, because the before and after callbacks are
            // empty, so onEditEmail runs once per edit.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onEditEmail();
            }

            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(emailWatcher);
        emailView = view;
        view = Utils.findRequiredView(source, ViewIds.checkEmailButton, "method 'checkEmail'");
        checkEmailView = view;
        // The debouncing listener drops rapid repeat taps, so a quick burst of taps gives a single
        // checkEmail call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.checkEmail(p0);

            }

        });
    }

    @Override
    public void unbind() {
        ForgotPasswordActivity target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailTextInputLayout = null;
        target.emailIdText = null;

        ((TextView) emailView).removeTextChangedListener(emailWatcher);
        emailWatcher = null;
        emailView = null;
        checkEmailView.setOnClickListener(null);
        checkEmailView = null;
    }
}
