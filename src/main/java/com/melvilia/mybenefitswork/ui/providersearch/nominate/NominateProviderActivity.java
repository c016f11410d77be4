/*
 * Screen where a member recommends a provider by filling in a form. Submitting validates the form,
 * copies every field into a NominateProviderRequest and hands it to NominatePresenter, which calls
 * back showError or showSuccess; success clears the form. The text-change handlers remove a
 * field's error once that field has text again. For a future member, onCreate shows a
 * billing-effective dialog and hides the proceed button.
 */
package com.melvilia.mybenefitswork.ui.providersearch.nominate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.client.ui.screen.base.BaseActivity;
import app.crypto.FormValidator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.NominateProviderRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.BillingEffectiveDialogFragment;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;

public class NominateProviderActivity extends BaseActivity implements NominateView
{
    /**
     * The bound fields are package-private so the binding class in this package can assign them
     * directly; each is null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.provider_name_layout)
    TextInputLayout providerNameLayout;

    @BindView(R.id.provider_name)
    TextInputEditText providerNameEdTxt;

    @BindView(R.id.phone_layout)
    TextInputLayout phoneLayout;

    @BindView(R.id.phone)
    TextInputEditText phoneEdTxt;

    @BindView(R.id.facility_name)
    TextInputEditText facilityNameEdTxt;

    @BindView(R.id.address)
    TextInputEditText addressEdTxt;

    @BindView(R.id.street)
    TextInputEditText streetEdTxt;

    @BindView(R.id.city)
    TextInputEditText cityEdTxt;

    @BindView(R.id.state)
    TextInputEditText stateEdTxt;

    @BindView(R.id.zip_code_layout)
    TextInputLayout zipCodeLayout;

    @BindView(R.id.zip_code)
    TextInputEditText zipCodeEdTxt;

    @BindView(R.id.email_layout)
    TextInputLayout emailLayout;

    @BindView(R.id.email_id)
    TextInputEditText emailEdTxt;

    @BindView(R.id.contact_name)
    TextInputEditText contactNameEdTxt;

    @BindView(R.id.description)
    TextInputEditText descriptionEdTxt;

    @SuppressWarnings("unused")
    @BindView(R.id.proceed)
    TextView proceedBtn;

    private NominatePresenter presenter;

    private void setupViews()
    {
    }

    /**
     * Runs on every text change, including the setText("") calls in clearForm. The error is
     * cleared only when the field has text, so emptying a field leaves any error that is showing
     * in place.
     */
    @OnTextChanged(R.id.provider_name)
    @SuppressWarnings("unused")
    void onEditProviderName()
    {
        if (!TextUtils.isEmpty(providerNameEdTxt.getText()))
        {
            providerNameLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.phone)
    @SuppressWarnings("unused")
    void onEditPhone()
    {
        if (!TextUtils.isEmpty(phoneEdTxt.getText()))
        {
            phoneLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.zip_code)
    @SuppressWarnings("unused")
    void onEditZipCode()
    {
        if (!TextUtils.isEmpty(zipCodeEdTxt.getText()))
        {
            zipCodeLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.email_id)
    @SuppressWarnings("unused")
    void onEditEmailId()
    {
        if (!TextUtils.isEmpty(emailEdTxt.getText()))
        {
            emailLayout.setErrorEnabled(false);
        }
    }

    private void clearForm()
    {
        providerNameEdTxt.setText("");
        phoneEdTxt.setText("");
        facilityNameEdTxt.setText("");
        addressEdTxt.setText("");
        streetEdTxt.setText("");
        cityEdTxt.setText("");
        stateEdTxt.setText("");
        zipCodeEdTxt.setText("");
        emailEdTxt.setText("");
        contactNameEdTxt.setText("");
        descriptionEdTxt.setText("");

        providerNameEdTxt.requestFocus();
    }

    /**
     * Both fields are checked before returning, so both errors can show at once. Values are
     * trimmed, so a provider name made only of spaces counts as empty.
     */
    private boolean validateRequiredFields()
    {
        String providerName = providerNameEdTxt.getText().toString().trim();
        String phone = phoneEdTxt.getText().toString().trim();

        boolean fieldsValidation = true;

        if (TextUtils.isEmpty(providerName))
        {
            providerNameLayout.setError(getString(R.string.nominate_provider_mandatory_alert));
            providerNameLayout.setErrorEnabled(true);
            fieldsValidation = false;
        }

        if (TextUtils.isEmpty(phone))
        {
            phoneLayout.setError(getString(R.string.nominate_phone_mandatory_alert));
            phoneLayout.setErrorEnabled(true);
            fieldsValidation = false;
        }

        return fieldsValidation;
    }

    /**
     * An empty email passes; only a non-empty one is checked with FormValidator.isValidEmail.
     */
    private boolean validateEmail()
    {
        // validate email
        boolean emailValidation = true;
        String email = emailEdTxt.getText().toString().trim();

        if (!TextUtils.isEmpty(email) && !FormValidator.isValidEmail(email))
        {
            emailLayout.setError(getString(R.string.invalid_email));
            emailLayout.setErrorEnabled(true);
            emailValidation = false;
        }

        return emailValidation;
    }

    /**
     * Same rule as validateEmail: a blank ZIP passes, and a non-blank one must satisfy
     * FormValidator.isValidZip.
     */
    private boolean validateZipCode()
    {
        boolean zipCodeValidation = true;
        String zipCode = zipCodeEdTxt.getText().toString().trim();

        if (!TextUtils.isEmpty(zipCode) && !FormValidator.isValidZip(zipCode))
        {
            zipCodeLayout.setError(getString(R.string.invalid_zip));
            zipCodeLayout.setErrorEnabled(true);
            zipCodeValidation = false;
        }

        return zipCodeValidation;
    }

    @SuppressWarnings("unused")
    public void OnRecommendProvider(View view)
    {
        String providerName = providerNameEdTxt.getText().toString().trim();
        String phone = phoneEdTxt.getText().toString().trim();

        // Because of short-circuit evaluation, email and ZIP are checked only once both required
        // fields are filled, so their errors appear on a later attempt.
        if (!validateRequiredFields() || !validateEmail() || !validateZipCode())
        {
            return;
        }

        NominateProviderRequest request = new NominateProviderRequest();
        request.setProviderName(providerName);
        request.setPhone(phone);
        request.setFacilityName(facilityNameEdTxt.getText().toString().trim());
        request.setAddress(addressEdTxt.getText().toString().trim());
        request.setStreet(streetEdTxt.getText().toString().trim());
        request.setCity(cityEdTxt.getText().toString().trim());
        request.setState(stateEdTxt.getText().toString().trim());
        request.setZip(zipCodeEdTxt.getText().toString().trim());
        request.setEmail(emailEdTxt.getText().toString().trim());
        request.setContactName(contactNameEdTxt.getText().toString().trim());
        request.setDescription(descriptionEdTxt.getText().toString().trim());

        // When there is no network, nothing is sent and the request built above is dropped.
        if (isNetworkConnected())
        {
            showProgress();
            // The progress shown here is dismissed by whichever presenter callback fires.
            presenter.submitNomination(request, getPreferenceStore().getMember().getMemberId());

            // The event label embeds the trimmed provider name; for example, "Acme Clinic" gives
            // "Nominate_Provider_Acme Clinic".
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("Nominate_Provider_%s", providerName), "nominate_submit");
        }
        else
        {
            showNoNetworkError();
        }
    }

    @Override
    public void showError(String error)
    {
        showAlertDialog(error);
    }

    @Override
    public void showSuccess(String message)
    {
        // The form is cleared before the alert, and the alert text comes from a fixed string
        // resource.
        clearForm();
        showAlertDialog(getString(R.string.nominate_provider_success_alert));
    }

    public void showBillingEffectiveDialog()
    {
        // proceedBtn must already be bound; onCreate ensures this by calling bind before this
        // method.
        proceedBtn.setVisibility(View.GONE);
        final BillingEffectiveDialogFragment fragment = BillingEffectiveDialogFragment.getInstance();
        // The listener does not use the effective date it receives. It hides the keyboard, opens
        // HomeActivity with a fade transition, then runs the session-timeout check.
        fragment.setListener(effectiveDate ->
        {
            // take user to dashboard
            hideKeyboard();
            launchActivity(HomeActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
            checkSessionTimeout();
        });

        fragment.show(getSupportFragmentManager(), "DialogTag");
        MyBenefitsApplication.getInstance().trackEvent("Pre-Registration", String.format("%s", "Recommend a Provider"), "view_pre_registration");
    }

    @Override
    public void onBackPressed()
    {
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks up every bound view in it.
        // bind, in turn, must run before showBillingEffectiveDialog, which touches proceedBtn.
        setContentView(R.layout.activity_nominate_provider);
        overridePendingTransition(R.anim.slide_in_from_right, android.R.anim.fade_out);

        presenter = new NominatePresenter(this);

        ButterKnife.bind(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.activity_nominate_provider));

        setupViews();

        getIntent().getStringExtra("BenefitCode");

        // The null check on the member guards the isFutureMember call.
        if (AppManager.getInstance().getMember() != null && AppManager.getInstance().getMember().isFutureMember())
        {
            showBillingEffectiveDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar up arrow takes the same keyboard-hiding back path, and the call still falls
        // through to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
