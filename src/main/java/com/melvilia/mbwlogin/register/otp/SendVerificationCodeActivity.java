/*
 * Drives the verification screen. onCreate reads the intent extras, shapes the layout and starts
 * either register() or sendCode(); both are answered by a ResultCallback that confirms with a
 * toast. Pressing verify checks the typed code and sends it to verifyCode, whose success shows the
 * closing dialog. When unlocking, it instead hands a password update to OtpPresenter2, which
 * reports back through onUpdateSuccess or showError. The registration from the intent supplies the
 * email for every request and for the message text, so it must be present on both entry paths.
 */
package com.melvilia.mbwlogin.register.otp;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.webservice.request.OTPValidationRequest;
import com.melvilia.core.webservice.request.RegistrationRequest;
import com.melvilia.core.webservice.request.ResendOTPRequest;
import com.melvilia.core.webservice.request.UpdatePasswordRequest;
import com.melvilia.mbwlogin.R;

import app.crypto.FormValidator;
import app.crypto.TripleDesEncryptor;

/**
 * Verification screen of the login flow. From sign-up ("VerificationCode" holds the registration)
 * it registers the member, which sends a code; from login ("isFromLogin") it asks for a new code.
 * The code then verifies the account, or, to unlock it ("isUserUnlock"), comes with a new password.
 */
public class SendVerificationCodeActivity extends BaseActivity implements OtpView2, View.OnClickListener {

    /**
     * Its email is read in onCreate and in every request; its phone is used only when a code is
     * sent.
     */
    private RegistrationRequest registration;
    /**
     * Fixed for the activity's lifetime; it decides which fields are shown and which request
     * verify() builds.
     */
    private boolean userUnlock;
    private OtpPresenter2 presenter;
    private TextInputLayout codeLayout;
    private TextInputLayout newPasswordLayout;
    private TextInputLayout confirmPasswordLayout;
    private TextInputEditText code;
    private TextInputEditText newPassword;
    private TextInputEditText confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        registration = (RegistrationRequest) getIntent().getSerializableExtra("VerificationCode");
        boolean fromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        userUnlock = getIntent().getBooleanExtra("isUserUnlock", false);
        presenter = new OtpPresenter2(this);

        codeLayout = findViewById(R.id.verify_code_layout);
        code = findViewById(R.id.verify_code);
        newPasswordLayout = findViewById(R.id.new_password_layout);
        newPassword = findViewById(R.id.new_password);
        confirmPasswordLayout = findViewById(R.id.confirm_new_password_layout);
        confirmPassword = findViewById(R.id.confirm_new_password);
        ((TextView) findViewById(R.id.verify_title)).setText(userUnlock ? R.string.verify_unlock_title : R.string.verify_title);
        ((TextView) findViewById(R.id.verify_message)).setText(getString(R.string.verify_message, registration.getEmail()));
        // GONE rather than INVISIBLE, so the hidden password fields leave no gap in the form.
        newPasswordLayout.setVisibility(userUnlock ? View.VISIBLE : View.GONE);
        confirmPasswordLayout.setVisibility(userUnlock ? View.VISIBLE : View.GONE);
        findViewById(R.id.verify_button).setOnClickListener(this);
        findViewById(R.id.resend_code).setOnClickListener(this);

        // Only one of these runs on creation; the resend link later calls sendCode() again on
        // either path.
        if (fromLogin) {
            sendCode();
        } else {
            register();
        }
    }

    private void register() {
        if (!isNetworkConnected()) {
            showNoNetworkError();
            return;
        }
        showProgress();
        BenefitsApiClient.getInstance().register(registration, new ResultCallback(false));
    }

    /**
     * Shared by the login entry path and the resend link; each call sends another request with the
     * registration's email and phone.
     */
    private void sendCode() {
        if (!isNetworkConnected()) {
            showNoNetworkError();
            return;
        }
        ResendOTPRequest request = new ResendOTPRequest();
        request.setEmail(registration.getEmail());
        request.setPhone(registration.getPhone());
        showProgress();
        BenefitsApiClient.getInstance().sendVerificationCode(request, new ResultCallback(false));
    }

    private void verify() {
        // getText() may return null; the code is trimmed, so a field of only spaces counts as
        // empty and shows the required-code error.
        String otp = code.getText() == null ? "" : code.getText().toString().trim();
        if (TextUtils.isEmpty(otp)) {
            codeLayout.setError(getString(R.string.verify_code_required));
            return;
        }
        // Clears an error left from an earlier empty attempt once a code is present.
        codeLayout.setErrorEnabled(false);
        if (userUnlock) {
            // Password rules come first and then the match check, so at most one problem is
            // reported per press; the rules text is HTML, flattened to plain text for the dialog.
            if (!FormValidator.isValidPassword(newPassword.getText())) {
                showAlertDialog(Html.fromHtml(getString(R.string.signup_password_requirements)).toString());
                return;
            }
            if (!FormValidator.passwordsMatch(newPassword.getText(), confirmPassword.getText())) {
                confirmPasswordLayout.setError(getString(R.string.signup_password_mismatch));
                return;
            }
            // The unlock request carries the email, the typed code and the trimmed new password
            // encrypted with TripleDesEncryptor; no progress is shown here, as the presenter makes
            // the call.
            UpdatePasswordRequest request = new UpdatePasswordRequest();
            request.setEmailId(registration.getEmail());
            request.setOneTimePassword(otp);
            try {
                request.setPassword(TripleDesEncryptor.encrypt(newPassword.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.updatePassword(request);
        } else if (!isNetworkConnected()) {
            showNoNetworkError();
        } else {
            // Plain verification sends the code and email; ResultCallback(true) routes success to
            // the same dialog as a password update.
            OTPValidationRequest request = new OTPValidationRequest();
            request.setConfirmationCode(otp);
            request.setEmail(registration.getEmail());
            showProgress();
            BenefitsApiClient.getInstance().verifyCode(request, new ResultCallback(true));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.verify_button) {
            verify();
        } else if (view.getId() == R.id.resend_code) {
            sendCode();
        }
    }

    @Override
    public void onUpdateSuccess() {
        // Confirming the dialog finishes the activity; cancelling leaves the screen open.
        showAlertDialog(getString(R.string.verify_success), new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                finish();
            }

            @Override
            public void onCancel(String tag) {
            }
        });
    }

    @Override
    public void showError(String message) {
        // Progress is hidden first so the spinner does not stay behind the alert.
        hideProgressDialog();
        showAlertDialog(message);
    }

    /**
     * Hides the progress and shows a failure's message; a sent code is confirmed with a toast and a
     * verified code ends the flow.
     */
    private class ResultCallback implements BenefitPlanListCallback {
        /**
         * True only for verifyCode, so a success ends the flow; false for register and sendCode,
         * where success just confirms that a code went out.
         */
        private final boolean verification;

        ResultCallback(boolean verification) {
            this.verification = verification;
        }

        @Override
        public void onSuccess(BaseResponse response) {
            hideProgressDialog();
            // A reply that arrives but reports failure is shown with the server's message, the
            // same way a transport error is.
            if (!response.isSuccess()) {
                showError(response.getMessage());
            } else if (verification) {
                onUpdateSuccess();
            } else {
                Toast.makeText(SendVerificationCodeActivity.this, R.string.verify_code_sent, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            showError(throwable.getMessage());
        }
    }
}
