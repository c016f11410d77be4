package com.melvilia.mybenefitswork.ui.more.changepassword;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import app.client.ui.screen.base.BaseActivity;
import app.crypto.FormValidator;
import app.crypto.TripleDesEncryptor;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.webservice.request.ChangePasswordRequest;
import com.melvilia.core.webservice.request.VerifyPasswordRequest;
import com.melvilia.mybenefitswork.R;

/**
 * Changes the signed-in member's password (opened from the profile): the current password is
 * checked first, then the new one, which follows the sign-up rules, is set. Both go encrypted, as
 * at login.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextInputLayout currentPasswordLayout;
    private TextInputLayout newPasswordLayout;
    private TextInputLayout confirmPasswordLayout;
    private TextInputEditText currentPassword;
    private TextInputEditText newPassword;
    private TextInputEditText confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.change_password_title));
        currentPasswordLayout = findViewById(R.id.current_password_layout);
        currentPassword = findViewById(R.id.current_password);
        newPasswordLayout = findViewById(R.id.new_password_layout);
        newPassword = findViewById(R.id.new_password);
        confirmPasswordLayout = findViewById(R.id.confirm_new_password_layout);
        confirmPassword = findViewById(R.id.confirm_new_password);
        findViewById(R.id.change_password_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        currentPasswordLayout.setError(null);
        newPasswordLayout.setError(null);
        confirmPasswordLayout.setError(null);
        if (TextUtils.isEmpty(currentPassword.getText())) {
            currentPasswordLayout.setError(getString(R.string.password_required_error));
        } else if (!FormValidator.isValidPassword(newPassword.getText())) {
            newPasswordLayout.setError(Html.fromHtml(getString(R.string.signup_password_requirements)));
        } else if (!FormValidator.passwordsMatch(newPassword.getText(), confirmPassword.getText())) {
            confirmPasswordLayout.setError(getString(R.string.signup_password_mismatch));
        } else if (!isNetworkConnected()) {
            showNoNetworkError();
        } else {
            hideKeyboard();
            verifyCurrentPassword();
        }
    }

    private void verifyCurrentPassword() {
        VerifyPasswordRequest request = new VerifyPasswordRequest();
        request.setPassword(encrypt(currentPassword));
        showProgress();
        BenefitsApiClient.getInstance().verifyPassword(getPreferenceStore().getBearerToken(), request, new Reply() {
            @Override
            void onDone(BaseResponse response) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setOldPassword(encrypt(currentPassword));
        request.setNewPassword(encrypt(newPassword));
        BenefitsApiClient.getInstance().changePassword(getPreferenceStore().getBearerToken(), request, new Reply() {
            @Override
            void onDone(BaseResponse response) {
                hideProgressDialog();
                showAlertDialogWithListener(response.getMessage(), new AlertDialogFragment.ActionListener() {
                    @Override
                    public void onConfirm(String tag) {
                        checkSessionTimeout();
                    }

                    @Override
                    public void onCancel(String tag) {
                    }
                });
            }
        });
    }

    private static String encrypt(TextInputEditText password) {
        try {
            return TripleDesEncryptor.encrypt(password.getText().toString().trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** A refusal or failure ends the change with the server's message; a success goes on. */
    private abstract class Reply implements BenefitPlanListCallback {
        abstract void onDone(BaseResponse response);

        @Override
        public void onSuccess(BaseResponse response) {
            if (response.isSuccess()) {
                onDone(response);
            } else {
                onError(new Exception(response.getMessage()));
            }
        }

        @Override
        public void onError(Throwable throwable) {
            hideProgressDialog();
            showAlertDialog(throwable.getMessage());
        }
    }
}
