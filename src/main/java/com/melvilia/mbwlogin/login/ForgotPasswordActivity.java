/*
 * Runs the password-reset screen. The user enters an email, which is checked locally, and only a
 * valid address goes to ResetPasswordPresenter. The presenter reports back through showSuccess or
 * showError from ResetPasswordView. ButterKnife wires the fields and handlers in onCreate.
 */
package com.melvilia.mbwlogin.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import app.ids.Layouts;
import app.ids.Strings;
import app.ids.ViewIds;
import app.crypto.FormValidator;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.base.BaseActivity;

public class ForgotPasswordActivity extends BaseActivity implements ResetPasswordView {

    ResetPasswordPresenter presenter;

    @BindView(ViewIds.emailIdText)
    TextInputEditText emailIdText;

    @BindView(ViewIds.emailTextInputLayout)
    TextInputLayout emailTextInputLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up emailIdText and
        // emailTextInputLayout in the inflated views.
        setContentView(Layouts.activityForgotPassword);
        ButterKnife.bind(this);
        presenter = new ResetPasswordPresenter(this);
    }

    @OnClick(ViewIds.checkEmailButton)
    public void checkEmail(View view) {
        // An invalid address only sets the error on the layout and sends nothing. The error stays
        // until onEditEmail sees a valid address.
        if (!FormValidator.isValidEmail(emailIdText.getText())) {
            emailTextInputLayout.setError(getString(Strings.invalidEmailError));
        } else {
            showProgress();
            Log.i("Email",emailIdText.getText().toString().trim());
            presenter.resetPassword(emailIdText.getText().toString().trim());
            MyBenefitsApplication.getInstance().trackEvent("Onboarding", "Password Reset", "reset_password");
        }


    }

    @OnTextChanged(ViewIds.emailIdText)
    void onEditEmail() {
        if (FormValidator.isValidEmail(emailIdText.getText())) {
            // Turning the error off here clears the message that checkEmail set.
            emailTextInputLayout.setErrorEnabled(false);

        }
    }


    @Override
    public void showSuccess(String message) {

        hideProgressDialog();
        showAlertDialog(message, new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                // Only confirming the success dialog closes the screen. On showError the user
                // stays and can retry.
                finish();
            }

            @Override
            public void onCancel(String tag) {

            }
        });

    }

    @Override
    public void showError(String message) {
        hideProgressDialog();
        showAlertDialog(message);

    }
}
