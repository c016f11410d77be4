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
    private TextWatcher emailWatcher;

    public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
        target.emailTextInputLayout = Utils.c(source, ViewIds.emailTextInputLayout, "field 'emailTextInputLayout'", TextInputLayout.class);
        View view;
        view = Utils.b(source, ViewIds.emailIdText, "field 'emailIdText' and method 'onEditEmail'");
        target.emailIdText = Utils.a(view, ViewIds.emailIdText, "field 'emailIdText'", TextInputEditText.class);

        emailWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onEditEmail();
            }

            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(emailWatcher);
        view = Utils.b(source, ViewIds.checkEmailButton, "method 'checkEmail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View p0) {
                target.checkEmail(p0);

            }

        });
    }

}
