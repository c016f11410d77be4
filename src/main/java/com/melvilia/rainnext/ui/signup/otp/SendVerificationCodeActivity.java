/*
 * Drives the screen where the user enters the code sent to the payroll email and phone that arrive
 * as intent extras from the previous step. Each edit of the code field updates the codeValid flag
 * and the verify button's selected state. Verify sends the code through the view model; a
 * successful response chains into an employer-selection request, and that request's success clears
 * session data and opens the debit card screen. Resend submits the same email, phone and employer
 * again so that a new code is sent, and the update-profile link passes those three values on to
 * the secondary info screen.
 */
package com.melvilia.rainnext.ui.signup.otp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res.ColorIds;
import app.LayoutIds;
import app.StringIds;
import app.res.ThemeIds;
import app.ViewIds;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.rain.ActionDetailResponse;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.webservice.request.rain.SelectEmployerRequest;
import com.melvilia.rainnext.ui.cardinformation.AddDebitCardDetailActivity;
import com.melvilia.rainnext.ui.update_secondary_info.SecondaryInfoActivity;
import com.melvilia.rainnext.utils.FormatUtils;
import com.melvilia.rainnext.utils.Resource;

public class SendVerificationCodeActivity extends BaseActivity {

    @BindView(ViewIds.verificationRefEmail)
    TextView verificationRefEmail;
    @BindView(ViewIds.verificationRefMobile)
    TextView verificationRefMobile;
    @BindView(ViewIds.resendCode)
    TextView resendCode;
    @BindView(ViewIds.updateProfileInformation)
    TextView updateProfileInformation;
    @BindView(ViewIds.verificationCode)
    EditText verificationCode;
    @BindView(ViewIds.verifyCodeBtn)
    TextView verifyCodeBtn;

    /**
     * Mirrors the verify button's selected state and is the only thing onVerifyClicked checks
     * before sending; it starts false, so verify does nothing until a valid code has been typed.
     */
    private boolean codeValid = false;
    private String emailId;
    private String phone;
    private String employerId;
    private SendVerificationCodeViewModel viewModel;

    /**
     * A code counts as valid only when its trimmed text is exactly six characters, for example "
     * 123456 " selects the button while "12345" or "1234567" do not; the characters are not
     * checked to be digits here.
     */
    private void updateVerifyButton() {
        String vCode = verificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(vCode) || vCode.length() != 6) {
            codeValid = false;
            verifyCodeBtn.setSelected(false);
        } else {
            codeValid = true;
            verifyCodeBtn.setSelected(true);
        }

    }

    private void setupViews() {
        // The reference labels are filled only when both extras are present; if either is missing
        // both labels stay as laid out, while the listeners below are attached in every case.
        if (emailId != null && phone != null) {
            verificationRefEmail.setText(emailId);
            String phoneFormat = FormatUtils.formatPhoneNumber(phone, '-');
            verificationRefMobile.setText(phoneFormat);
        }
        resendCode.setOnClickListener(this::onResendClicked);
        updateProfileInformation.setOnClickListener(this::onUpdateProfileClicked);
        verifyCodeBtn.setOnClickListener(this::onVerifyClicked);
        // Only afterTextChanged does work, so the button state is recomputed once per edit, after
        // the new text is in place.
        verificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVerifyButton();
            }
        });
    }

    private void onResendClicked(View v) {
        if (isNetworkConnected()) {
            observeLoading();
            // Resend sends the email, phone and employer from the intent, not anything typed on
            // this screen.
            viewModel.updateSecondaryInfo(employerId, emailId, phone)
                    .observe(this, this::handleResendResult);
        } else {
            showNoNetworkError();
        }
    }

    private void onUpdateProfileClicked(View v) {
        // Uses the same extra keys this screen reads in onCreate, so the secondary info screen
        // receives this flow's values.
        Intent i = new Intent(this, SecondaryInfoActivity.class);
        i.putExtra("rainEmailId", emailId);
        i.putExtra("rainPhone", phone);
        i.putExtra("rainEmployerId", employerId);
        overridePendingTransition(ThemeIds.themeStyle, android.R.anim.fade_out);
        startActivity(i);
    }

    private void onVerifyClicked(View v) {
        // A tap while codeValid is false is ignored silently, with no message.
        if (codeValid) {
            String code = verificationCode.getText().toString();
            if (isNetworkConnected()) {
                // Starts following the repository's loading flag before the request, so the
                // progress dialog shows while the code is checked.
                observeLoading();
                viewModel.verifyCode(code)
                        .observe(this, this::handleVerifyResult);
            } else {
                showNoNetworkError();
            }
        }
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showProgress();
        } else {
            hideProgressDialog();
        }
    }

    /**
     * A response with data shows a short toast; otherwise the first error's detail goes into an
     * alert dialog; a response with neither shows nothing.
     */
    private void handleResendResult(Resource<ActionDetailResponse> result) {
        if (result.data.getData() != null) {
            Toast.makeText(this, getString(StringIds.verificationCodeSent), Toast.LENGTH_SHORT).show();
        } else if (result.data.getErrors() != null) {
            showAlertDialog(result.data.getErrors().get(0).getDetail());
        }
    }

    /**
     * Only an accepted code moves on, by starting the employer-selection request, so the debit
     * card screen can't open before verification succeeds.
     */
    private void handleVerifyResult(Resource<ActionDetailResponse> result) {
        if (result.data.getData() != null) {
            selectEmployer();
        } else if (result.data.getErrors() != null) {
            showError(result.data.getErrors().get(0).getDetail());
        }
    }

    /**
     * Session data is cleared before the debit card screen starts, and the launch event is tracked
     * after that.
     */
    private void handleEmployerResult(Resource<ActionDetailResponse> result) {
        if (result.data.getData() != null) {
            clearSessionData();
            startActivityWithBundle(AddDebitCardDetailActivity.class,
                    ActivityTransitions.makeFadeAnimationBundle(this));
            MyBenefitsApplication.getInstance().trackEvent(
                    "Rain",
                    "link_debitcard",
                    "launch"
            );
        } else if (result.data.getErrors() != null) {
            showError(result.data.getErrors().get(0).getDetail());
        }
    }

    private void observeLoading() {
        viewModel.isLoading().observe(this, this::onLoadingChanged);
    }

    /**
     * Reached only from a successful verification; it attaches no loading observer of its own and
     * relies on the one attached when verify was tapped.
     */
    private void selectEmployer() {
        SelectEmployerRequest request = new SelectEmployerRequest();
        request.setEmployerId(employerId);
        if (isNetworkConnected()) {
            viewModel.selectEmployer(request).observe(this, this::handleEmployerResult);
        } else {
            showNoNetworkError();
        }
    }


    /**
     * Capitalizes the server message through FormatUtils before showing it in an alert dialog.
     */
    public void showError(String message) {
        String msg = FormatUtils.capitalize(message);
        showAlertDialog(msg);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the home screen is looked up by its fully
        // qualified name at run time; if that class can't be found, the exception is printed and
        // no screen is started.
        super.onBackPressed();
        try {
            startActivityWithBundle(
                    Class.forName("com.melvilia.mybenefitswork.ui.home.HomeActivity"),
                    ActivityTransitions.makeFadeAnimationBundle(
                            SendVerificationCodeActivity.this
                    ));

        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySendVerificationCode);
        ButterKnife.bind(this);
        setupToolbar();
        setToolbarTitle2(getString(StringIds.verificationTitle));
        // ViewModelProvider keeps the instance made by the factory across configuration changes of
        // this activity.
        viewModel = new ViewModelProvider(this, new SendVerificationCodeViewModelFactory()).get(SendVerificationCodeViewModel.class);
        emailId = getIntent().getStringExtra("rainEmailId");
        phone = getIntent().getStringExtra("rainPhone");
        employerId = getIntent().getStringExtra("rainEmployerId");
        // Must run after the extras are read, because it uses emailId and phone to fill the
        // reference labels.
        setupViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ColorIds.primaryColor, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
