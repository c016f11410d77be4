/*
 * Collects an email and a mobile number for an employer, checks them, and sends them through the
 * view model; when the server returns data it opens the verification-code screen with the email,
 * phone and employer id. onCreate reads these three values from the intent extras and wires the
 * listeners. Text watchers keep formValid and the selected state of the proceed button in step
 * with whether both fields hold text. A click runs saveInputs, then validation, then a network
 * check, and only then observes the loading and update LiveData. Server errors show the first
 * error's detail, capitalized, in an alert.
 */
package com.melvilia.rainnext.ui.update_secondary_info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.rain.core.AnimIds;
import app.rain.core.LayoutIds;
import app.rain.core.MenuIds;
import app.rain.core.MessageIds;
import app.rain.core.ViewIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.api.rain.ActionDetailResponse;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.model.Rain.ErrorStatus;
import com.melvilia.rainnext.ui.signup.otp.SendVerificationCodeActivity;
import com.melvilia.rainnext.utils.EditTextWatcher;
import com.melvilia.rainnext.utils.FormatUtils;
import com.melvilia.rainnext.utils.PhoneSpanWatcher;
import com.melvilia.rainnext.utils.Resource;

public class SecondaryInfoActivity extends BaseActivity {

    @BindView(ViewIds.updateEmailLay)
    TextInputLayout updateEmailLay;
    @BindView(ViewIds.updateEmail)
    TextInputEditText updateEmail;
    @BindView(ViewIds.updateMobileLay)
    TextInputLayout updateMobileLay;
    @BindView(ViewIds.updateMobile)
    TextInputEditText updateMobile;
    @BindView(ViewIds.updateProfile)
    TextView updateProfile;

    /**
     * Start as the intent extras "rainEmailId", "rainPhone" and "rainEmployerId". saveInputs may
     * overwrite emailId and phone, and navigateToVerification forwards all three under the same
     * keys.
     */
    private String emailId, phone, employerId;
    /**
     * Starts true. A click before any edit therefore skips the emptiness check and relies only on
     * validateInputs. After that, each edit sets it false whenever either trimmed field is empty.
     */
    private boolean formValid = true;
    private SecondaryInfoViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.secondaryInfoLayout);
        // Must follow setContentView so the bound views exist in the inflated layout.
        // setupListeners below dereferences them.
        ButterKnife.bind(this);
        setupToolbar();
        setToolbarTitle2(getString(MessageIds.secondaryInfoTitle));
        // ViewModelProvider hands back the same SecondaryInfoViewModel for this activity across
        // configuration changes, and builds it through the factory only the first time.
        viewModel = new ViewModelProvider(this, new SecondaryInfoViewModelFactory())
                .get(SecondaryInfoViewModel.class);

        emailId = getIntent().getStringExtra("rainEmailId");
        phone = getIntent().getStringExtra("rainPhone");
        employerId = getIntent().getStringExtra("rainEmployerId");

        // Runs last because the watchers and the click listener need the bound views.
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.optionsMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void setupListeners() {
        updateProfile.setOnClickListener(this::onProceedClicked);
        // Both watchers call updateProceedState on edits, so the button state follows whichever
        // field changed.
        updateEmail.addTextChangedListener(new EditTextWatcher(updateEmail, this::updateProceedState));
        updateMobile.addTextChangedListener(new PhoneSpanWatcher(this::updateProceedState));
    }

    private void updateProceedState() {
        String sEmail = updateEmail.getText().toString().trim();
        String sMobile = updateMobile.getText().toString().trim();
        if (TextUtils.isEmpty(sEmail) || TextUtils.isEmpty(sMobile)) {
            formValid = false;
            updateProfile.setSelected(false);
        } else {
            formValid = true;
            updateProfile.setSelected(true);
        }
    }

    private void onProceedClicked(View view) {
        // Runs before validation, so emailId and phone take the typed text even when validation
        // then fails.
        saveInputs();
        // Short-circuit: validateInputs, and so its field errors, runs only when formValid is
        // true.
        if (formValid && validateInputs()) {
            String sEmail = updateEmail.getText().toString().trim();
            String sMobile = updateMobile.getText().toString().trim();

            if (isNetworkConnected()) {
                observeLoading();
                // Each connected click adds an observer to the loading LiveData and another to the
                // LiveData returned for this request.
                viewModel.updateSecondaryInfo(employerId, sEmail, sMobile).observe(this, this::handleUpdateResult);
            } else {
                showNoNetworkError();
            }
        }
    }

    /**
     * Both validators always run, without short-circuit, so the email and mobile fields can show
     * their errors together.
     */
    private boolean validateInputs() {
        boolean valid = true;
        if (!validateEmail()) {
            valid = false;
        }
        if (!validateMobile()) {
            valid = false;
        }
        return valid;
    }

    private boolean validateEmail() {
        String message = updateEmail.getText().toString().trim();
        if (FormatUtils.isInvalidEmail(message)) {
            updateEmailLay.setError(getString(MessageIds.invalidEmailError));
            return false;
        }
        return true;
    }

    private boolean validateMobile() {
        String message = updateMobile.getText().toString().trim();
        // Any text that FormatUtils.isShorterThan10 flags puts the invalid-mobile error on the
        // layout and fails validation.
        if (FormatUtils.isShorterThan10(message)) {
            updateMobileLay.setError(getString(MessageIds.invalidMobileError));
            return false;
        }
        return true;
    }

    private void saveInputs() {
        String sEmail = updateEmail.getText().toString().trim();
        String sMobile = updateMobile.getText().toString().trim();

        if (!TextUtils.isEmpty(sEmail)) {
            emailId = sEmail;
        }
        if (!TextUtils.isEmpty(sMobile)) {
            phone = sMobile;
        } else {
            phone = FormatUtils.stripSymbols(phone);
        }
    }

    private void observeLoading() {
        viewModel.getLoading().observe(this, this::handleLoading);
    }

    /**
     * true shows the progress indicator; false hides the progress dialog.
     */
    private void handleLoading(Boolean status) {
        if (status) {
            showProgress();
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Non-null data moves on to verification. Otherwise, when errors are present, only the first
     * one's detail is shown. When neither is present, nothing happens.
     */
    private void handleUpdateResult(Resource<ActionDetailResponse> resource) {
        if (resource.data.getData() != null) {
            navigateToVerification();
        } else if (resource.data.getErrors() != null) {
            ErrorStatus errorStatus = resource.data.getErrors().get(0);
            showError(errorStatus.getDetail());
        }
    }

    /**
     * The extras reuse the keys read in onCreate, so the next screen receives the values that
     * saveInputs may have updated.
     */
    public void navigateToVerification() {
        Intent intent = new Intent(this, SendVerificationCodeActivity.class);
        intent.putExtra("rainEmailId", emailId);
        intent.putExtra("rainPhone", phone);
        intent.putExtra("rainEmployerId", employerId);
        overridePendingTransition(AnimIds.enterTransition, android.R.anim.fade_out);
        startActivity(intent);
    }

    /**
     * The message is capitalized by FormatUtils before it is shown in the alert dialog.
     */
    public void showError(String message) {
        showAlertDialog(FormatUtils.capitalize(message));
    }
}
