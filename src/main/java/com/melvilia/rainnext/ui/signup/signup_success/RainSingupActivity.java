/*
 * Collects an email and mobile number for sign-up and submits them through SignUpViewModel. The
 * sign-up button is enabled only when both fields are filled and the agreement box is checked. The
 * text watchers and the checkbox listener all call updateSignUpState, which keeps formValid and
 * the button's selected look in step. A click runs the format checks and, if the device is online,
 * observes the view model's loading state and the sign-up LiveData. A response with data opens
 * SelectEmployerActivity with the entered values, and either kind of error is shown in a
 * capitalized alert.
 */
package com.melvilia.rainnext.ui.signup.signup_success;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.rain.UserResponse;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.rainnext.ui.selectemployer.SelectEmployerActivity;
import com.melvilia.rainnext.utils.EditTextWatcher;
import com.melvilia.rainnext.utils.FormatUtils;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.PhoneSpanWatcher;
import com.melvilia.rainnext.utils.Resource;

import app.res.ColorIds;
import app.rain.core.LayoutIds;
import app.rain.core.StringIds;
import app.res.ThemeIds;
import app.rain.core.ViewIds;

public class RainSingupActivity extends BaseActivity {

    @BindView(ViewIds.signUpButton)
    TextView signUpBtn;
    @BindView(ViewIds.agreementText)
    TextView agreementText;
    @BindView(ViewIds.emailLayout)
    TextInputLayout emailLayout;
    @BindView(ViewIds.emailEditText)
    TextInputEditText emailEditText;
    @BindView(ViewIds.mobileNumberLayout)
    TextInputLayout mobileNumberLayout;
    @BindView(ViewIds.mobileNumberEditText)
    TextInputEditText mobileNumberEditText;
    @BindView(ViewIds.rainAgreementCheckbox)
    CheckBox rainAgreementCheckbox;

    private SignUpViewModel viewModel;
    /**
     * agreementChecked mirrors the checkbox, and formValid holds the last result of
     * updateSignUpState; onSignUpClicked does nothing while formValid is false.
     */
    private boolean agreementChecked = false, formValid = false;

    private void showError(String message) {
        showAlertDialog(FormatUtils.capitalize(message));
    }

    /**
     * Checks only that the trimmed fields are present and the box is checked; format rules are
     * applied later by validateForm. For example, an email of only spaces trims to empty, so the
     * button is deselected.
     */
    private void updateSignUpState() {
        String email = emailEditText.getText().toString().trim();
        String mobile = mobileNumberEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(mobile) || !agreementChecked) {
            // The assignment inside the call both stores formValid and passes the same value to
            // setSelected, so the flag and the button's look always change together.
            signUpBtn.setSelected(formValid = false);
        } else {
            signUpBtn.setSelected(formValid = true);
        }
    }

    /**
     * Builds intro text followed by two link phrases joined by a connector, and attaches each
     * ClickableSpan right after its phrase is appended.
     */
    private void setAgreementSpans(TextView tv) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(getString(StringIds.agreementIntroText));
        spanTxt.append(getString(StringIds.esignAgreementLinkText));
        // The span runs from length minus link length up to length, so it covers exactly the
        // phrase just appended. For example, a 20-character intro plus a 10-character link gives
        // the range 20 to 30. This holds only because setSpan runs before the next append.
        spanTxt.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringIds.esignAgreementUrl)));
                startActivity(browserIntent);
                view.invalidate();
                MyBenefitsApplication.getInstance().trackEvent("Rain", "esigned_agreement", "view");
            }
        }, spanTxt.length() - getString(StringIds.esignAgreementLinkText).length(), spanTxt.length(), 0);
        spanTxt.append(getString(StringIds.agreementConnectorText));
        spanTxt.append(getString(StringIds.earnedWagesAgreementLinkText));
        spanTxt.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringIds.earnedWagesAgreementUrl)));
                startActivity(browserIntent);
                view.invalidate();
                MyBenefitsApplication.getInstance().trackEvent("Rain", "earnedwages_agreement", "view");
            }
        }, spanTxt.length() - getString(StringIds.earnedWagesAgreementLinkText).length(), spanTxt.length(), 0);
        // LinkMovementMethod is what lets taps reach the ClickableSpans; without it the links
        // would be drawn but would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    private void setupListeners() {
        // Runs once up front so the button starts deselected, because agreementChecked begins
        // false.
        updateSignUpState();
        setAgreementSpans(agreementText);
        rainAgreementCheckbox.setOnCheckedChangeListener(this::onAgreementChanged);
        signUpBtn.setOnClickListener(this::onSignUpClicked);
        // Both watchers re-run updateSignUpState on every edit, so the button state follows each
        // keystroke.
        emailEditText.addTextChangedListener(new EditTextWatcher(emailEditText, this::updateSignUpState));
        mobileNumberEditText.addTextChangedListener(new PhoneSpanWatcher(this::updateSignUpState));
    }

    /**
     * Returns false and sets an inline error on the layout when FormatUtils flags the trimmed
     * email; otherwise it returns true and leaves the layout as it is.
     */
    private boolean validateEmail() {
        boolean isValid = true;
        String email = emailEditText.getText().toString().trim();
        if (FormatUtils.isInvalidEmail(email)) {
            emailLayout.setError(getString(StringIds.invalidEmailError));
            isValid = false;
        }
        return isValid;
    }

    /**
     * Same pattern for the phone: the trimmed number is rejected with an inline error when
     * FormatUtils.isShorterThan10 reports it.
     */
    private boolean validateMobileNumber() {
        boolean isValid = true;
        String mobileNumber = mobileNumberEditText.getText().toString().trim();
        if (FormatUtils.isShorterThan10(mobileNumber)) {
            mobileNumberLayout.setError(getString(StringIds.invalidMobileNumberError));
            isValid = false;
        }
        return isValid;
    }

    private void onAgreementChanged(CompoundButton cb, boolean checked) {
        agreementChecked = checked;
        updateSignUpState();
    }

    /**
     * There are two gates: formValid (fields present and agreement checked) and validateForm
     * (format checks). The tracking event after the network branch is sent whenever validation
     * passes, including when no request was made because the device is offline.
     */
    private void onSignUpClicked(View view) {
        if (formValid) {
            if (validateForm()) {
                String emailId = emailEditText.getText().toString().trim();
                String phone = mobileNumberEditText.getText().toString().trim();
                if (isNetworkConnected()) {
                    // Observes the repository's loading flag, which drives the progress dialog
                    // through onLoadingChanged.
                    observeLoading();
                    viewModel.signUp(emailId, phone).observe(this, this::onSignUpResponse);
                } else {
                    showNoNetworkError();
                }
                MemberGroupKey memberGroupKey = new MemberGroupKey();
                MyBenefitsApplication.getInstance().trackEvent("Rain",
                        String.format("register_%s", memberGroupKey.key), "registered");
            }
        }
    }

    /**
     * True shows the progress indicator and false hides the dialog.
     */
    private void onLoadingChanged(Boolean isLoading) {
        if (isLoading) {
            showProgress();
        } else {
            hideProgressDialog();
        }
    }

    /**
     * A null data means the request itself failed, so the Resource message is shown. Data with a
     * payload continues to employer selection; otherwise the first server error's detail is shown.
     * If data has neither a payload nor errors, nothing happens.
     */
    private void onSignUpResponse(Resource<UserResponse> userResponseResource) {
        if (userResponseResource.data == null) {
            showError(userResponseResource.message);
        } else if (userResponseResource.data.getData() != null) {
            navigateToSelectEmployer();
        } else if (userResponseResource.data.getErrors() != null) {
            showError(userResponseResource.data.getErrors().get(0).getDetail());
        }
    }

    /**
     * Passes the trimmed email and phone forward and sets rainPageFrom to SIGN_IN, whereas the
     * splash screen sends Splash in the same extra.
     */
    private void navigateToSelectEmployer() {
        Intent inte = new Intent(this, SelectEmployerActivity.class);
        inte.putExtra("rainEmailId", emailEditText.getText().toString().trim());
        inte.putExtra("rainPhone", mobileNumberEditText.getText().toString().trim());
        inte.putExtra("rainPageFrom", "SIGN_IN");
        overridePendingTransition(ThemeIds.themeStyle, android.R.anim.fade_out);
        startActivity(inte);
    }

    private void observeLoading() {
        viewModel.getLoadingState().observe(this, this::onLoadingChanged);
    }

    private boolean validateForm() {
        // Both validators are called before the results are combined, so each field shows its own
        // error; writing them inside a single && would skip the second check when the first fails.
        boolean isEmailValid = validateEmail(), isPhoneValid = validateMobileNumber();
        return isPhoneValid && isEmailValid;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Loads the home screen class by name at runtime rather than by a class literal. If
            // the class cannot be found, the exception is printed and no screen is started.
            Class cls = Class.forName("com.melvilia.mybenefitswork.ui.home.HomeActivity");
            startActivityWithBundle(cls, ActivityTransitions.makeFadeAnimationBundle(this));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views must be bound before setupListeners touches them, and
        // viewModel must exist before a click can reach onSignUpClicked.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRainSignup);
        ButterKnife.bind(this);
        setupNavigation();
        setToolbarTitle2(getString(StringIds.signUpTitle));
        // ViewModelProvider keeps the same SignUpViewModel for this activity across configuration
        // changes; the factory builds only that class.
        viewModel = new ViewModelProvider(this, new SignUpViewModelFactory()).get(SignUpViewModel.class);
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ColorIds.primaryColor, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
