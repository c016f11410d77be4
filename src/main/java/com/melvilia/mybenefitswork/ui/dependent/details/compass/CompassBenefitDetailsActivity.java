/*
 * Shows and saves a member's Compass plan choices (medical tier, medical plan, dental, vision) and
 * SSN. onCreate reads the launch extras and asks the presenter for dropdown options.
 * showFieldValues fills the spinners, each with a shared placeholder at index 0, then requests the
 * stored details, which arrive in showBenefitDetails to prefill, lock inputs and show or hide the
 * save button. OnSaveBenefitDetails turns the selections back into a CompassBenefitDetails and
 * sends it through addDetails, which ends in showSuccess. Both later steps read the four option
 * lists filled in showFieldValues, so those lists must be loaded before either one runs.
 */
package com.melvilia.mybenefitswork.ui.dependent.details.compass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import app.client.ui.screen.base.BaseActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.CompassBenefitDetails;
import com.melvilia.core.model.CompassFieldValue;
import com.melvilia.core.model.CompassFieldValues;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.CompassFieldValuesRequest;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class CompassBenefitDetailsActivity extends BaseActivity implements CompassBenefitDetailsView {

    @BindView(R.id.medical_plan_code)
    Spinner mPlanCode;
    @BindView(R.id.proceed)
    TextView saveBtn;

    @BindView(R.id.medical_plan_tier)
    Spinner mPlanTier;
    @BindView(R.id.dental_plan_selection)
    Spinner dPlanSelection;
    @BindView(R.id.vision_plan_selection)
    Spinner vPlanSelection;

    @BindView(R.id.ssn_layout)
    TextInputLayout ssnLayout;
    @BindView(R.id.ssn)
    TextInputEditText ssnEdTxt;


    /**
     * Contact id from the "uniqueId" extra; 0 means none was passed, and save then leaves the
     * member contact unique id unset.
     */
    private int uniqueId = 0;
    /**
     * True only when launched with a true "IsFromDashboard" extra; showSuccess uses it to decide
     * whether to return RESULT_OK with "detailsUpdated".
     */
    private boolean fromDashboard = false;
    /**
     * Names from the extras; when either is null, the stored member's own name is sent in its
     * place.
     */
    private String firstName, lastName;
    /**
     * From the "CompassEditAvailable" extra; when true, blank fields stay disabled, the save
     * button is hidden, and incomplete details bring up the permission dialog.
     */
    private boolean editAvailable;
    private CompassBenefitDetailsPresenter presenter;
    private String benefitCode, compassBenefitId;
    /**
     * Option lists as received in showFieldValues, each with the placeholder inserted at index 0,
     * so a spinner position is also an index into its list.
     */
    private ArrayList<CompassFieldValue> medicalPlanTiers, medicalPlanNames, dentalPlanNames, visionPlanNames;
    private String contactType;

    /**
     * Returns true only when the SSN and all four plan fields are non-null; a single null among
     * them gives false. An empty string counts as present.
     */
    private boolean isDetailsComplete(CompassBenefitDetails details) {
        boolean retVal = true;
        if (details.getSsNumber() == null) {
            retVal = false;
        }
        if (details.getMedicalPlanTier() == null) {
            retVal = false;
        }
        if (details.getMedicalPlanName() == null) {
            retVal = false;
        }
        if (details.getDentalPlanName() == null) {
            retVal = false;
        }
        if (details.getVisionPlanName() == null) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Moves every spinner back to index 0, the placeholder, and empties the SSN box;
     * showBenefitDetails uses it when the server returns no details.
     */
    private void resetSelections() {
        mPlanTier.setSelection(0);
        mPlanCode.setSelection(0);
        dPlanSelection.setSelection(0);
        vPlanSelection.setSelection(0);
        ssnEdTxt.setText("");
    }

    /**
     * Validates that an SSN was entered.
     */
    private boolean validateSsn() {
        boolean status = true;

        // Trimming first means an entry of only spaces also fails; the error stays shown until
        // onSSN sees text again.
        if (TextUtils.isEmpty(ssnEdTxt.getText().toString().trim())) {
            ssnLayout.setError(getString(R.string.enter) + " " + getString(R.string.ssn));
            ssnLayout.setErrorEnabled(true);
            status = false;
        }
        return status;
    }

    /**
     * Loads the intent extras and requests the field values.
     */
    private void loadIntentExtras() {
        // The ids are taken only when all three keys are present; if any is missing, uniqueId
        // stays 0 and the code and contact type stay null.
        if (getIntent().getExtras() != null &&
                (getIntent().getExtras().containsKey("compassBenefitCode")) && (getIntent().getExtras().containsKey("uniqueId"))
        && (getIntent().getExtras().containsKey("contactType"))) {
            uniqueId = getIntent().getIntExtra("uniqueId", 0);
            benefitCode = getIntent().getStringExtra("compassBenefitCode");
            // compassBenefitID is not part of the key check, so it is read as null when absent; it
            // is used only in the tracking label.
            compassBenefitId = getIntent().getStringExtra("compassBenefitID");
            contactType = getIntent().getStringExtra("contactType");
        }

        if (getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("IsFromDashboard")) {
            fromDashboard = getIntent().getBooleanExtra("IsFromDashboard", false);
        }

        if (getIntent().getExtras() != null &&
                (getIntent().getExtras().containsKey("firstName"))) {
            firstName = getIntent().getStringExtra("firstName");
        }

        if (getIntent().getExtras() != null &&
                (getIntent().getExtras().containsKey("lastName"))) {
            lastName = getIntent().getStringExtra("lastName");
        }

        if (getIntent().getExtras() != null &&
                (getIntent().getExtras().containsKey("CompassEditAvailable"))) {
            editAvailable = getIntent().getBooleanExtra("CompassEditAvailable", false);
        }

        // The presenter hides this progress in either callback of fetchFieldValues.
        showProgress();
        CompassFieldValuesRequest request = new CompassFieldValuesRequest();
        request.setGroupId(getPreferenceStore().getMember().getGroupId());
        // When AppManager reports a restored state, the member id is parsed from the dependent
        // instead of read directly; the save and details requests use the same rule.
        if (AppManager.getInstance().isRestored()) {
            request.setMemberId(getPreferenceStore().getMember().parseMemberIdFromDependent());
        } else {
            request.setMemberId(getPreferenceStore().getMember().getMemberId());
        }
        // String.valueOf turns a null code into the text "null" rather than passing null.
        request.setBenefitCode(String.valueOf(benefitCode));
        request.setContactType(contactType);

        // Continues asynchronously in showFieldValues on success or in showError on failure.
        presenter.fetchFieldValues(request, getPreferenceStore().getBearerToken());
    }

    /**
     * Shows the compass_permission_disabled alert message with a close button and no title;
     * confirming runs checkSessionTimeout, and cancelling does nothing.
     */
    private void showPermissionDisabledDialog() {
        String title = null;
        getActivityContext();
        String body = getString(R.string.compass_permission_disabled_alert_msg);
        getActivityContext();
        String confirm = getString(R.string.btn_close);
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstanceWithTitle("CompassDialogTag", title, body, confirm);

        alertDialogFragment.show(getSupportFragmentManager(), "benefit_get_code_dialog");
        alertDialogFragment.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                checkSessionTimeout();
            }

            @Override
            public void onCancel(String tag) {
            }
        });
    }

    /**
     * When at least one input is still enabled, reads each spinner's selected entry, pads and
     * validates the SSN, builds the request and sends it if the network is up. With every input
     * locked it only disables the save button. Reading the lists by spinner position needs
     * showFieldValues to have run first.
     */
    public void OnSaveBenefitDetails(View view){
        String mPlanTierString, mPlanCodeString, dPlanSelectionString, vPlanSelectionString, ssn;

        if(mPlanTier.isEnabled() || mPlanCode.isEnabled() || dPlanSelection.isEnabled() || vPlanSelection.isEnabled() || ssnEdTxt.isEnabled()){
            saveBtn.setEnabled(true);

            mPlanTierString = medicalPlanTiers.get(mPlanTier.getSelectedItemPosition()).getText();
            mPlanCodeString = medicalPlanNames.get(mPlanCode.getSelectedItemPosition()).getText();
            dPlanSelectionString = dentalPlanNames.get(dPlanSelection.getSelectedItemPosition()).getText();
            vPlanSelectionString = visionPlanNames.get(vPlanSelection.getSelectedItemPosition()).getText();
            ssn = ssnEdTxt.getText().toString().trim();

            // pad short SSN entries to four digits
            if(ssn != null && ssn.length() > 0){
                if(ssn.length() <=4){
                    // For example "42" becomes "0042" and "7" becomes "0007"; an entry of four
                    // characters, or longer than four, is kept as typed.
                    switch (ssn.length()){
                        case 3:
                            ssn = "0" + ssn;
                            break;
                        case 2:
                            ssn = "00" + ssn;
                            break;
                        case 1:
                            ssn ="000" + ssn;
                            break;
                    }
                }
            }

            // Writing the padded value back fires the SSN text watcher, which clears an earlier
            // error when the text is not empty.
            ssnEdTxt.setText(ssn);

            // An empty SSN stops the save here with a field error, and nothing is sent.
            if(validateSsn()) {
                CompassBenefitDetails details = new CompassBenefitDetails();
                details.setGroupID(getPreferenceStore().getMember().getGroupId());
                if (AppManager.getInstance().isRestored()) {
                    details.setMemberID(getPreferenceStore().getMember().parseMemberIdFromDependent());
                } else {
                    details.setMemberID(getPreferenceStore().getMember().getMemberId());
                }
                details.setBenefitCode(String.valueOf(benefitCode));
                details.setContactType(contactType);
                // Falls back to the stored member's names only when the extra was absent.
                details.setFirstName(firstName == null ? getPreferenceStore().getMember().getFirstName() : firstName);
                details.setLastName(lastName == null ? getPreferenceStore().getMember().getLastName() : lastName);
                // The placeholder at index 0 carries the select label, so an untouched spinner is
                // sent as null rather than as that label.
                details.setMedicalPlanTier((mPlanTierString.equals(getString(R.string.select)) ? null : mPlanTierString));
                details.setMedicalPlanName((mPlanCodeString.equals(getString(R.string.select)) ? null : mPlanCodeString));
                details.setDentalPlanName((dPlanSelectionString.equals(getString(R.string.select)) ? null : dPlanSelectionString));
                details.setVisionPlanName((vPlanSelectionString.equals(getString(R.string.select)) ? null : vPlanSelectionString));
                details.setSsNumber(ssn);
                // Zero is the unset value, so the unique id is sent only when the extras carried a
                // non-zero one.
                if (uniqueId != 0) {
                    details.setMemberContactUniqueId(uniqueId);
                }

                // Progress started here is hidden by the callbacks of addDetails.
                if (isNetworkConnected()) {
                    showProgress();
                    presenter.addDetails(details, getPreferenceStore().getBearerToken());
                    // Recorded when the request is sent, not when it succeeds; the label joins id
                    // and code with an underscore, so id "12" and code "MED" give "12_MED".
                    MyBenefitsApplication.getInstance().trackEvent("Profile", String.format("%s_%s", compassBenefitId, benefitCode),
                            "add_compass");
                } else {
                    showNoNetworkError();
                }
            }

        } else {
            // With every input disabled nothing can change, so saving is turned off.
            saveBtn.setEnabled(false);
        }
    }

    @Override
    public void showError(String error) {
        showAlertDialog(error);
    }

    @Override
    public void showFieldValues(CompassFieldValues compassFieldValues) {
        // One placeholder object goes at the head of all four lists; its text and value are both
        // the select label.
        CompassFieldValue compassFieldValue = new CompassFieldValue();
        compassFieldValue.setText(getString(R.string.select));
        compassFieldValue.setValue(getString(R.string.select));

        medicalPlanTiers = compassFieldValues.getMedicalPlanTiers();
        // Inserting at 0 changes the list taken from the response and shifts every option up by
        // one, so the server's first option sits at spinner position 1.
        medicalPlanTiers.add(0, compassFieldValue);
        ArrayAdapter<CompassFieldValue> editAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, medicalPlanTiers);
        editAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPlanTier.setAdapter(editAdapter);

        medicalPlanNames = compassFieldValues.getMedicalPlanNames();
        medicalPlanNames.add(0, compassFieldValue);
        ArrayAdapter<CompassFieldValue> editAdapter01 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, medicalPlanNames);
        editAdapter01.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPlanCode.setAdapter(editAdapter01);

        dentalPlanNames = compassFieldValues.getDentalPlanNames();
        dentalPlanNames.add(0, compassFieldValue);
        ArrayAdapter<CompassFieldValue> editAdapter02 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, dentalPlanNames);
        editAdapter02.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dPlanSelection.setAdapter(editAdapter02);

        visionPlanNames = compassFieldValues.getVisionPlanNames();
        visionPlanNames.add(0, compassFieldValue);
        ArrayAdapter<CompassFieldValue> editAdapter03 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, visionPlanNames);
        editAdapter03.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vPlanSelection.setAdapter(editAdapter03);

        // The presenter hid progress just before this callback, so it is shown again for the
        // details request.
        showProgress();
        CompassBenefitDetails details = new CompassBenefitDetails();
        details.setGroupID(getPreferenceStore().getMember().getGroupId());
        if (AppManager.getInstance().isRestored()) {
            details.setMemberID(getPreferenceStore().getMember().parseMemberIdFromDependent());
        } else {
            details.setMemberID(getPreferenceStore().getMember().getMemberId());
        }
        details.setBenefitCode(String.valueOf(benefitCode));
        details.setContactType(contactType);
        details.setFirstName(firstName == null ? getPreferenceStore().getMember().getFirstName() : firstName);
        details.setLastName(lastName == null ? getPreferenceStore().getMember().getLastName() : lastName);

        // Only the identity fields are set here; the presenter's saveDetails passes the returned
        // details to showBenefitDetails.
        presenter.saveDetails(details, getPreferenceStore().getBearerToken());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_benefit_details);
        overridePendingTransition(R.anim.slide_in_from_right, android.R.anim.fade_out);
        // The presenter must exist before loadIntentExtras calls it, and ButterKnife.bind must
        // follow setContentView so the bound views exist before any callback touches them.
        presenter = new CompassBenefitDetailsPresenter(this);
        ButterKnife.bind(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.activity_compass));
        loadIntentExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears the SSN error once text is entered.
     */
    @OnTextChanged(R.id.ssn)
    void onSSN() {
        // Only clears the error; emptying the field does not set it again until the next save
        // attempt.
        if (!TextUtils.isEmpty(ssnEdTxt.getText()))
            ssnLayout.setErrorEnabled(false);
    }

    /*
     *  Success Case
     */
    @Override
    public void showSuccess(String msg) {
        showAlertDialogWithListener(msg, new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                if (fromDashboard) {
                    // The launching intent is reused as the result, so its original extras go back
                    // along with "detailsUpdated".
                    Intent updateIntent = getIntent();
                    updateIntent.putExtra("detailsUpdated", true);
                    setResult(Activity.RESULT_OK, updateIntent);
                }
                // Runs whether or not a result was set.
                checkSessionTimeout();
            }

            @Override
            public void onCancel(String tag) {

            }
        });
    }

    @Override
    public void showBenefitDetails(CompassBenefitDetails compassBenefitDetails) {
        // A null response clears the form back to placeholders. An incomplete one matters only
        // when editAvailable is true: the permission dialog is shown and the inputs are left as
        // they are.
        if (compassBenefitDetails != null) {
            if (isDetailsComplete(compassBenefitDetails)) {
                if (compassBenefitDetails.getSsNumber() == null) {
                    if (editAvailable) {
                        ssnEdTxt.setEnabled(false);
                        ssnLayout.setEnabled(false);
                    } else {
                        ssnEdTxt.setEnabled(true);
                        ssnLayout.setEnabled(true);
                    }
                } else {
                    // A stored SSN is shown and locked.
                    ssnEdTxt.setText(compassBenefitDetails.getSsNumber());
                    ssnEdTxt.setEnabled(false);
                    ssnLayout.setEnabled(false);
                }
                ssnEdTxt.requestFocus();

                if (compassBenefitDetails.getMedicalPlanTier() == null) {
                    mPlanTier.setEnabled(!editAvailable);
                } else {
                    if (!medicalPlanTiers.isEmpty()) {
                        for (int i = 0; i < medicalPlanTiers.size(); i++) {
                            CompassFieldValue compassFieldValue = medicalPlanTiers.get(i);
                            // Matches the stored text to an option ignoring case, then selects and
                            // locks that spinner; with no match, the spinner keeps its current
                            // position and enabled state.
                            if (compassFieldValue.getText().equalsIgnoreCase(compassBenefitDetails.getMedicalPlanTier())) {
                                mPlanTier.setSelection(i);
                                mPlanTier.setEnabled(false);
                                break;
                            }
                        }
                    } else {
                        mPlanTier.setEnabled(true);
                    }
                }

                if (compassBenefitDetails.getMedicalPlanName() == null) {
                    mPlanCode.setEnabled(!editAvailable);
                } else {
                    if (!medicalPlanNames.isEmpty()) {
                        for (int i = 0; i < medicalPlanNames.size(); i++) {
                            CompassFieldValue compassFieldValue = medicalPlanNames.get(i);
                            if (compassFieldValue.getText().equalsIgnoreCase(compassBenefitDetails.getMedicalPlanName())) {
                                mPlanCode.setSelection(i);
                                mPlanCode.setEnabled(false);
                                break;
                            }
                        }
                    } else {
                        mPlanCode.setEnabled(!editAvailable);
                    }
                }

                if (compassBenefitDetails.getDentalPlanName() == null) {
                    dPlanSelection.setEnabled(!editAvailable);
                } else {
                    if (!dentalPlanNames.isEmpty()) {
                        for (int i = 0; i < dentalPlanNames.size(); i++) {
                            CompassFieldValue compassFieldValue = dentalPlanNames.get(i);
                            if (compassFieldValue.getText().equalsIgnoreCase(compassBenefitDetails.getDentalPlanName())) {
                                dPlanSelection.setSelection(i);
                                dPlanSelection.setEnabled(false);
                                break;
                            }
                        }
                    } else {
                        dPlanSelection.setEnabled(!editAvailable);
                    }
                }

                if (compassBenefitDetails.getVisionPlanName() == null) {
                    vPlanSelection.setEnabled(!editAvailable);
                } else {
                    if (!visionPlanNames.isEmpty()) {
                        for (int i = 0; i < visionPlanNames.size(); i++) {
                            CompassFieldValue compassFieldValue = visionPlanNames.get(i);
                            if (compassFieldValue.getText().equalsIgnoreCase(compassBenefitDetails.getVisionPlanName())) {
                                vPlanSelection.setSelection(i);
                                vPlanSelection.setEnabled(false);
                                break;
                            }
                        }
                    } else {
                        vPlanSelection.setEnabled(!editAvailable);
                    }
                }

                // Save is shown only when editAvailable is false and some input is still enabled.
                // For example, when all four stored names are found and the SSN is present, every
                // input is locked and save is hidden.
                if (editAvailable) {
                    saveBtn.setVisibility(View.INVISIBLE);
                } else {
                    if (mPlanTier.isEnabled() || mPlanCode.isEnabled() || dPlanSelection.isEnabled()
                            || vPlanSelection.isEnabled() || ssnEdTxt.isEnabled()) {
                        saveBtn.setVisibility(View.VISIBLE);
                    } else {
                        saveBtn.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (editAvailable) {
                showPermissionDisabledDialog();
            }
        } else {
            resetSelections();
        }
    }
}
