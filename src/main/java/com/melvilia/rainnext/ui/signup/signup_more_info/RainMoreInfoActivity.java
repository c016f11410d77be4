/*
 * Drives the screen where the user confirms a payroll email and phone and picks an employer from a
 * searchable list before a code is sent. When email, phone and employer name all arrive in the
 * intent, the screen is prefilled and the employer counts as chosen. After that, edits recompute
 * canSubmit and employerSelected, and the confirm button's selected state mirrors them. The
 * adapter reports search events through the listener callbacks; these fetch matching employers
 * through the view model on the main thread and put the results back into the adapter. Confirm
 * validates email and phone and submits them with the chosen employer, and on success opens the
 * verification screen with the trimmed values.
 */
package com.melvilia.rainnext.ui.signup.signup_more_info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import app.res.ColorIds;
import app.LayoutIds;
import app.StringIds;
import app.res.ThemeIds;
import app.ViewIds;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.rain.ActionDetailResponse;
import com.melvilia.core.api.rain.SelectEmployerResponse;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.model.Rain.EmployerDetails;
import com.melvilia.rainnext.ui.selectemployer.EmployerAdapter;
import com.melvilia.rainnext.ui.selectemployer.SelectEmployerActivity;
import com.melvilia.rainnext.ui.signup.otp.SendVerificationCodeActivity;
import com.melvilia.rainnext.utils.EditTextWatcher;
import com.melvilia.rainnext.utils.FormatUtils;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.PhoneSpanWatcher;
import com.melvilia.rainnext.utils.Resource;

import java.util.ArrayList;

public class RainMoreInfoActivity extends BaseActivity implements EmployerAdapter.EmployerSearchListener {
    @BindView(ViewIds.rainRefEmailId)
    TextView rainRefEmailId;
    @BindView(ViewIds.rainRefPhone)
    TextView rainRefPhone;
    @BindView(ViewIds.reConfirmPayrollEmailId)
    EditText reConfirmPayrollEmailId;
    @BindView(ViewIds.reConfirmPayrollPhone)
    EditText reConfirmPayrollPhone;
    @BindView(ViewIds.confirm)
    TextView confirm;
    @BindView(ViewIds.selectedEmployerName)
    TextView selectedEmployerName;
    @BindView(ViewIds.selectEmployerLayout)
    TextInputLayout selectEmployerLayout;
    @BindView(ViewIds.progressBar)
    ProgressBar _progressBar;
    @BindView(ViewIds.selectEmployer)
    AppCompatAutoCompleteTextView selectEmployer;
    @BindView(ViewIds.employerStatusImg)
    ImageView employerStatusImg;
    /**
     * Gates onConfirmClicked; through updateSubmitState it is true only when both text fields are
     * non-empty and an employer is selected.
     */
    private boolean canSubmit = false;
    private String emailId;
    private String phone;
    private String employerId;
    private String employerName;
    /**
     * Set by picking an item from the list or by the prefill, and cleared when the employer field
     * is emptied.
     */
    private boolean employerSelected;

    private RainMoreInfoViewModel viewModel;

    private EmployerAdapter adapter;
    /**
     * Starts as the list passed in the intent and is replaced by each search result; the employer
     * field's text watcher iterates over it.
     */
    private ArrayList<EmployerDetails> employers;

    /**
     * The submit request uses the full progress dialog, while employer searches use the inline
     * progress bar instead.
     */
    private void onSubmittingChanged(Boolean submitting) {
        if (submitting) {
            showProgress();
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Success opens verification; otherwise the first error's detail is shown, and a response with
     * neither does nothing.
     */
    private void handleSecondaryInfoResult(Resource<ActionDetailResponse> result) {
        if (result.data.getData() != null) {
            navigateToVerification();
        } else if (result.data.getErrors() != null) {
            showError(result.data.getErrors().get(0).getDetail());
        }
    }

    private void observeSubmitting() {
        viewModel.isSubmitting().observe(this, this::onSubmittingChanged);
    }

    /**
     * The field and the adapter are given the same list, so the text watcher checks against what
     * the dropdown offers.
     */
    private void showEmployers(ArrayList<EmployerDetails> employers) {
        this.employers = employers;
        adapter.setEmployers(this.employers);
    }

    private boolean validateForm() {
        // Both checks run so each field shows its own error.
        boolean emailValid = validateEmail();
        return validatePhone() && emailValid;
    }

    private void showError(String message) {
        showAlertDialog(FormatUtils.capitalize(message));
    }

    private void observeLoading() {
        viewModel.isLoading().observe(this, this::onLoadingChanged);
    }

    /**
     * Only checks for presence: for example a phone of "   " trims to empty and disables confirm,
     * while the format is checked later by validateForm.
     */
    private void updateSubmitState() {
        String email = reConfirmPayrollEmailId.getText().toString().trim();
        String phone = reConfirmPayrollPhone.getText().toString().trim();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(phone) || !employerSelected) {
            canSubmit = false;
            confirm.setSelected(false);
        } else {
            canSubmit = true;
            confirm.setSelected(true);
        }
    }

    /**
     * Each search gets a new LiveData from the view model, observed with this activity as owner.
     */
    private void fetchEmployers(String query) {
        viewModel.fetchEmployers(query).observe(this, this::handleEmployersResult);
    }

    /**
     * Sets up views on activity start.
     */
    private void setupViews() {
        employers = new ArrayList<>();
        // The empty list is replaced right away by the intent extra, and restored if none was
        // passed.
        employers = (ArrayList<EmployerDetails>) getIntent().getSerializableExtra("rainEmployers");
        if (employers == null) {
            employers = new ArrayList<>();
        }
        // Both fields use project watcher classes that call updateSubmitState as the text changes.
        reConfirmPayrollEmailId.addTextChangedListener(new EditTextWatcher(reConfirmPayrollEmailId, this::updateSubmitState));
        reConfirmPayrollPhone.addTextChangedListener(new PhoneSpanWatcher(this::updateSubmitState));
        confirm.setSelected(false);

        // The prefill needs all three of email, phone and employer name; the employer id extra is
        // not part of this check.
        if (emailId != null && phone != null && employerName != null) {
            rainRefEmailId.setText(emailId);
            // An empty phone leaves the reference label unset, while the edit field below still
            // receives the empty value.
            if (!phone.isEmpty()) {
                String phoneFormat = FormatUtils.formatPhoneNumber(phone, '-');
                rainRefPhone.setText(phoneFormat);
            }
            selectedEmployerName.setText(employerName);
            this.reConfirmPayrollEmailId.setText(emailId);
            reConfirmPayrollPhone.setText(phone);
            // The flags are set before updateSubmitState, so it sees an employer as selected and
            // decides only on the two text fields.
            this.canSubmit = true;
            this.employerSelected = true;
            updateSubmitState();
            // Runs before the employer field's text watcher is added further down, so setting this
            // text does not clear the prefilled selection.
            selectEmployer.setText(employerName);
            employerStatusImg.setVisibility(View.VISIBLE);
        }

        // The activity serves as both the context and the search listener that the adapter calls
        // back.
        adapter = new EmployerAdapter(this, this, android.R.layout.simple_list_item_1);
        selectEmployer.setAdapter(adapter);

        selectEmployer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen item's name and id replace the current ones, and setSelection moves
                // the cursor to the end of the name, for example after ten characters for a
                // ten-letter name.
                EmployerDetails employerDetails = (EmployerDetails) adapterView.getItemAtPosition(position);
                employerName = employerDetails.getEmployer_name();
                selectEmployer.setText(employerName);
                employerId = employerDetails.getEmployer_id();
                selectEmployer.setSelection(employerDetails.getEmployer_name().length());
                employerStatusImg.setVisibility(View.VISIBLE);
                // Set after setText, because setting the text fires the employer field's watcher,
                // which may clear these flags.
                canSubmit = true;
                employerSelected = true;
                updateSubmitState();
                hideKeyboard();
            }
        });
        confirm.setOnClickListener(this::onConfirmClicked);
        selectEmployer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    for (EmployerDetails employerDetails : employers) {
                        if (charSequence.equals(employerDetails.getEmployer_name())) {
                        } else {
                            employerStatusImg.setVisibility(View.GONE);
                            canSubmit = false;
                            employerSelected = false;
                            confirm.setSelected(false);
                        }
                    }
                } else {
                    // An empty employer field drops the selection and disables confirm until an
                    // employer is picked again.
                    canSubmit = false;
                    employerSelected = false;
                    confirm.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * When FormatUtils rejects the trimmed email, the error is shown on the field itself and false
     * is returned.
     */
    private boolean validateEmail() {
        String email = reConfirmPayrollEmailId.getText().toString().trim();

        if (FormatUtils.isInvalidEmail(email)) {
            reConfirmPayrollEmailId.setError(getString(StringIds.invalidEmailError));
            return false;
        } else
            return true;
    }

    /**
     * The trimmed phone is rejected when FormatUtils.isShorterThan10 returns true, with the error
     * shown on the field.
     */
    private boolean validatePhone() {
        String phone = reConfirmPayrollPhone.getText().toString().trim();

        if (FormatUtils.isShorterThan10(phone)) {
            reConfirmPayrollPhone.setError(getString(StringIds.invalidPhoneError));
            return false;
        } else
            return true;
    }

    /**
     * Shows and hides only the inline bar, following the employer search loading flag.
     */
    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            _progressBar.setVisibility(View.VISIBLE);
        } else {
            _progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Data with a list shows the employers; data without a list falls back to showing the first
     * error, if any; no data shows the first error; with neither, nothing happens.
     */
    private void handleEmployersResult(Resource<SelectEmployerResponse> result) {
        if (result.data.getData() != null) {
            ArrayList<EmployerDetails> employers = result.data.getData().getEmployers();
            if (employers != null) {
                showEmployers(employers);
            } else if (result.data.getErrors() != null) {
                showError(result.data.getErrors().get(0).getDetail());
            }
        } else if (result.data.getErrors() != null) {
            showError(result.data.getErrors().get(0).getDetail());
        }
    }

    /**
     * A tap does nothing while canSubmit is false; otherwise validation runs, and the event below
     * is tracked whether or not the request was sent.
     */
    private void onConfirmClicked(View v) {
        if (canSubmit) {
            if (validateForm()) {
                String email = reConfirmPayrollEmailId.getText().toString().trim();
                String phone = reConfirmPayrollPhone.getText().toString().trim();
                if (isNetworkConnected()) {
                    // Starts following the submit loading flag just before the request, so the
                    // dialog shows while it runs.
                    observeSubmitting();
                    viewModel.updateSecondaryInfo(employerId, email, phone)
                            .observe(this, this::handleSecondaryInfoResult);
                } else {
                    showNoNetworkError();
                }
            }
            MemberGroupKey session = new MemberGroupKey();
            MyBenefitsApplication.getInstance().trackEvent(
                    "Rain",
                    String.format("secondary_info_%s", session.key),
                    "secondary_info_update");
        }
    }

    /**
     * Email and phone come from the edit fields, trimmed, not from the original extras, so
     * verification uses what the user confirmed here.
     */
    public void navigateToVerification() {
        Intent i = new Intent(this, SendVerificationCodeActivity.class);
        i.putExtra("rainEmailId", reConfirmPayrollEmailId.getText().toString().trim());
        i.putExtra("rainPhone", reConfirmPayrollPhone.getText().toString().trim());
        i.putExtra("rainEmployerId", employerId);
        overridePendingTransition(ThemeIds.themeStyle, android.R.anim.fade_out);
        startActivity(i);
        // The event name ends with the session key, so a key of "k1" would give "verification_k1".
        MemberGroupKey session = new MemberGroupKey();
        MyBenefitsApplication.getInstance().trackEvent(
                "Rain",
                String.format("verification_%s", session.key),
                "launch");
    }

    @Override
    public void onSearchStarted() {
        // The callback is posted to the main looper because LiveData observers must be attached on
        // the main thread.
        Handler innerHandler = new Handler(Looper.getMainLooper());
        innerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    observeLoading();
                }
            }
        });
    }

    @Override
    public void onSearchTextChanged(final String key) {
        // Posts to the main looper for the same reason; without a network connection it shows an
        // error instead of searching.
        Handler innerHandler = new Handler(Looper.getMainLooper());
        innerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    fetchEmployers(key);
                } else {
                    showNoNetworkError();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After default back handling, the employer selection screen opens with the original email
        // and phone; the employer id and name are not passed back.
        super.onBackPressed();
        Intent intent = new Intent(this, SelectEmployerActivity.class);
        intent.putExtra("rainEmailId", emailId);
        intent.putExtra("rainPhone", phone);
        overridePendingTransition(ThemeIds.themeStyle, android.R.anim.fade_out);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRainMoreInfo);
        ButterKnife.bind(this);
        setupToolbar();
        setToolbarTitle2(getString(StringIds.moreInfoTitle));
        emailId = getIntent().getStringExtra("rainEmailId");
        phone = getIntent().getStringExtra("rainPhone");
        employerId = getIntent().getStringExtra("rainEmployerId");
        employerName = getIntent().getStringExtra("rainEmployerName");
        viewModel = new ViewModelProvider(this, new RainMoreInfoViewModelFactory()).get(RainMoreInfoViewModel.class);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ColorIds.primaryColor, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
