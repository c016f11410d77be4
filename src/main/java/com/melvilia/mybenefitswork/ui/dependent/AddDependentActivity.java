/*
 * Runs the screen for adding a new dependent or editing one passed in under the "EditDependent"
 * intent extra. onCreate binds the views, sets up the spinners and date picker, and in edit mode
 * fills the form and shows or hides the status, delete and details controls based on AppManager
 * flags. A submit validates every field, copies the form into a shared AddDependentRequest and
 * sends it through DependentPresenter, asking first about an invitation email for adults. The
 * presenter reports back through the AddDependentView callbacks, which show a dialog and set
 * RESULT_OK for the caller.
 */
package com.melvilia.mybenefitswork.ui.dependent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api2.DependentResponse;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Dependent;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.AddDependentRequest;
import com.melvilia.core.webservice.request.InviteDependentRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.dependent.details.BenefitSpecificDetailsActivity;
import app.crypto.FormValidator;

import app.client.ui.screen.base.BaseActivity;

import java.util.Calendar;

/**
 * Acts as the presenter's view and also as the click and focus listener for the date field, the
 * status button and the details row, so onClick and onFocusChange branch on the view id.
 */
public class AddDependentActivity extends BaseActivity implements AddDependentView,
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Created at the end of onCreate, so every presenter call here depends on onCreate having
     * finished.
     */
    private DependentPresenter dependentPresenter;
    /**
     * One request object kept for the whole screen: each submit overwrites its fields, and the
     * invitation-mail flag set in confirmInvite stays on it.
     */
    private AddDependentRequest addRequest = new AddDependentRequest();
    private ArrayAdapter<CharSequence> genderAdapter;
    private ArrayAdapter<CharSequence> relationshipAdapter;
    private DatePickerFragment datePicker;
    /**
     * Starts as an empty Dependent; only replaced by the serialized extra in edit mode, so add
     * mode never reads its id or status in a meaningful way.
     */
    private Dependent dependent = new Dependent();
    /**
     * True only when the launching intent carried "EditDependent"; it picks the toolbar title, the
     * button label and the request fields sent.
     */
    private boolean isEditMode;
    /**
     * Set only in edit mode from the dependent's status; showInviteResultDialog and the visibility
     * checks in onCreate compare it with the status strings.
     */
    private String inviteStatusText;
    /**
     * Holds whether AppManager reports id 4; when true the form is disabled and the submit button
     * hidden.
     */
    private boolean isEditLocked;
    @BindView(R.id.add_dependent)
    TextView addDependentBtn;
    @BindView(R.id.gender)
    Spinner gender;
    @BindView(R.id.first_name_layout)
    TextInputLayout firstNameLayout;
    @BindView(R.id.last_name_layout)
    TextInputLayout lastNameLayout;
    /**
     * Clears the first-name error once the field is not blank; the error comes back only when
     * validateFirstName runs on submit.
     */
    @OnTextChanged(R.id.first_name)
    void onEditFirstName() {
        if (!TextUtils.isEmpty(firstName.getText().toString().trim())) {
            firstNameLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.last_name)
    void onEditLastName() {
        if (!TextUtils.isEmpty(lastNameTxt.getText().toString().trim())) {
            lastNameLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.date_of_birth)
    void onEditDOB() {
        if (!TextUtils.isEmpty(dateOfBirth.getText().toString().trim())) {
            dobLayout.setErrorEnabled(false);
        }
    }

    @BindView(R.id.date_of_birth)
    TextInputEditText dateOfBirth;
    @OnTextChanged(R.id.email_id)
    void onEditEmail() {
        if (!TextUtils.isEmpty(emailId.getText().toString().trim())) {
            emailIdLayout.setErrorEnabled(false);
        }
    }
    @BindView(R.id.date_of_birth_layout)
    TextInputLayout dobLayout;
    @BindView(R.id.last_name)
    TextInputEditText lastNameTxt;
    @BindView(R.id.first_name)
    TextInputEditText firstName;
    @BindView(R.id.email_id)
    TextInputEditText emailId;
    @BindView(R.id.email_layout)
    TextInputLayout emailIdLayout;
    @BindView(R.id.relationship)
    Spinner relationship;
    @BindView(R.id.delete_dependent)
    TextView deleteDependent;
    @BindView(R.id.status_dependent_text)
    TextView dependentStatusBtn;
    @BindView(R.id.benefit_specific_details_layout)
    LinearLayout benefitSpecificDetailsLayout;

    /**
     * Fails only on a blank field; the date text itself comes from the picker, and calculateAge
     * relies on its MM-dd-yyyy shape.
     */
    private boolean validateDob() {
        if (TextUtils.isEmpty(dateOfBirth.getText().toString().trim())) {
            dobLayout.setError(getString(R.string.empty_dob));
            return false;
        }
        return true;
    }

    /**
     * A blank email passes here on purpose of the form rules: whether one is required depends on
     * age and is checked in validateAgeAndRelationship.
     */
    private boolean validateEmail() {
        String email = emailId.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            if (!FormValidator.isValidEmail(email)) {
                emailIdLayout.setError(getString(R.string.invalid_email));
                return false;
            }
        }
        return true;
    }

    private boolean validateFirstName() {
        if (TextUtils.isEmpty(firstName.getText().toString().trim())) {
            firstNameLayout.setError(getString(R.string.empty_first_name));
            return false;
        }
        return true;
    }

    private boolean validateLastName() {
        if (TextUtils.isEmpty(lastNameTxt.getText().toString().trim())) {
            lastNameLayout.setError(getString(R.string.empty_last_name));
            return false;
        }
        return true;
    }

    /**
     * Needs the spinner adapters from setupViews, because spinner positions are looked up by
     * matching the stored strings against the resource arrays.
     */
    private void populateFields() {
        if (dependent != null) {
            firstName.setText(dependent.getFirstName());
            lastNameTxt.setText(dependent.getLastName());
            // The stored date comes in the "yyyy-MM-dd'T'HH:mm:ss" form and is shown as
            // MM-dd-yyyy, the same form the picker writes and calculateAge parses.
            dateOfBirth.setText(AndroidUtils.reformatDate(dependent.getDob(), "yyyy-MM-dd'T'HH:mm:ss",
                    "MM-dd-yyyy"));

            emailId.setText(dependent.getEmail());
            if (dependent.getGenderStr() != null) {
                int spinnerPosition = genderAdapter.getPosition(dependent.getGenderStr());
                gender.setSelection(spinnerPosition);
            }
            if (dependent.getRelationshipStr() != null) {
                int spinnerPosition = relationshipAdapter.getPosition(dependent.getRelationshipStr());
                relationship.setSelection(spinnerPosition);
            }
            if (isEditMode) {
                // For invite statuses 3, 4 or 5 the date of birth and email are greyed out and
                // locked; other statuses re-enable them unless isEditLocked is set.
                if (dependent.getInviteStatus() == 3 || dependent.getInviteStatus() == 4 ||
                        dependent.getInviteStatus() == 5) {
                    dateOfBirth.setEnabled(false);
                    emailId.setEnabled(false);
                    dateOfBirth.setTextColor(getResources().getColor(R.color.separator_color));
                    emailId.setTextColor(getResources().getColor(R.color.separator_color));
                } else {
                    if (!isEditLocked) {
                        dateOfBirth.setEnabled(true);
                        emailId.setEnabled(true);
                        dateOfBirth.setTextColor(getResources().getColor(R.color.text_primary_dark));
                        emailId.setTextColor(getResources().getColor(R.color.text_primary_dark));
                    }
                }
            }
        }
    }

    /**
     * Seeds the picker with the current field text so it opens on the chosen date; an empty field
     * leaves the picker's own default.
     */
    private void showDatePicker() {
        if (!TextUtils.isEmpty(dateOfBirth.getText().toString().trim())) {
            datePicker.setInitialDate(dateOfBirth.getText().toString().trim());
        }
        datePicker.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Picks the success message by comparing inviteStatusText with the four status strings; a text
     * matching none of them leaves the message empty.
     */
    private void showInviteResultDialog() {
        String inviteMsg = "";
        if (inviteStatusText.equals(getString(R.string.dpt_status_invite))) {
            inviteMsg = getString(R.string.dpt_invite_success_msg);
        } else if (inviteStatusText.equals(getString(R.string.dpt_status_reinvite))) {
            inviteMsg = getString(R.string.dpt_reinvite_success_msg);
        } else if (inviteStatusText.equals(getString(R.string.dpt_status_reactivate))) {
            inviteMsg = getString(R.string.dpt_reactivate_success_msg);
        } else if (inviteStatusText.equals(getString(R.string.dpt_status_deactivate))) {
            inviteMsg = getString(R.string.dpt_deactivate_success_msg);
        }

        showAlertDialogWithListener(inviteMsg, new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                AddDependentActivity.this.setResult(RESULT_OK, null);
                checkSessionTimeout();
            }

            @Override
            public void onCancel(String tag) {

            }
        });
    }

    /**
     * Both answers submit the same request; Yes only turns the registration mail flag on and No
     * turns it off, so the dependent is saved either way.
     */
    private void confirmInvite(final String dependentName) {
        AlertDialogFragment fragment = AlertDialogFragment.newInstanceWithCancel("alert_dialog",
                getString(isEditMode ? R.string.edit_dependent : R.string.add_dependent),
                String.format(getString(R.string.dependent_invite_confirmation), dependentName), getString(R.string.action_yes),
                getString(R.string.action_no));
        fragment.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                addRequest.setIsDependentRegistrationMail(true);
                dependentPresenter
                        .addDependent(getPreferenceStore().getBearerToken(),
                                addRequest);
            }

            @Override
            public void onCancel(String tag) {
                addRequest.setIsDependentRegistrationMail(false);
                dependentPresenter
                        .addDependent(getPreferenceStore().getBearerToken(),
                                addRequest);
            }
        });
        fragment.show(getSupportFragmentManager(), "DialogTag");
    }

    /**
     * Builds a separate invite request from the loaded dependent, not the form, so unsaved edits
     * are not sent; the group and member ids come from the stored member.
     */
    private void inviteDependent(Dependent dependent) {
        InviteDependentRequest inviteDependentRequest = new InviteDependentRequest();
        inviteDependentRequest.setUniqueId(dependent.getUniqueId());
        inviteDependentRequest.setFirstName(dependent.getFirstName());
        inviteDependentRequest.setLastName(dependent.getLastName());
        inviteDependentRequest.setDob(dependent.getDob());
        inviteDependentRequest.setGender(dependent.getGender());
        inviteDependentRequest.setEmail(dependent.getEmail());
        inviteDependentRequest.setGroupId(getPreferenceStore().getMember().getGroupId());
        inviteDependentRequest.setMemberId(getPreferenceStore().getMember().getMemberId());
        inviteDependentRequest.setMiddleInitial(dependent.getMiddleInitial());
        inviteDependentRequest.setRelationship(dependent.getRelationship());
        // Sends the dependent's updated invite status, the value this request asks the server to
        // move to.
        inviteDependentRequest.setInviteStatus(dependent.getUpdatedInviteStatus());
        String invitePiwikEvent = dependent.getInviteStatusForPiwik(getApplicationContext());
        // Logs an analytics event whose action and label are built from the status text; the label
        // is "dependent_" plus that text in lower case.
        MyBenefitsApplication.getInstance().trackEvent("Dependent",
                String.format(invitePiwikEvent + " Dependent", "%s_Dependent"),
                String.format("dependent_%s", invitePiwikEvent.toLowerCase()));
        dependentPresenter.inviteDependent(
                getPreferenceStore().getBearerToken(),
                inviteDependentRequest);
        // Called right after the request is started, passing the dependent's unique id.
        suppressNotification(dependent.getUniqueId());
    }

    /**
     * Runs every check without stopping at the first failure so all invalid fields show their
     * errors in one pass.
     */
    private boolean validateForm() {
        boolean isValidForm = true;
        if (!validateFirstName()) {
            isValidForm = false;
        }

        if (!validateLastName()) {
            isValidForm = false;
        }

        if (!validateDob()) {
            isValidForm = false;
        }

        if (!validateEmail()) {
            isValidForm = false;
        }

        if (!validateAgeAndRelationship()) {
            isValidForm = false;
        }
        return isValidForm;
    }


    /**
     * Upper-cases the first letter of each space-separated word and skips empty pieces from
     * repeated spaces; each word gets a trailing space, so "ab cd" becomes "Ab Cd ".
     */
    private String capitalizeWords(String str) {
        String[] words = str.split(" ");
        StringBuilder ret = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            ret.append(word.substring(0, 1).toUpperCase() + word.substring(1));
            ret.append(" ");
        }
        return ret.toString();
    }

    /**
     * Splits the shown date on "-" into month, day and year and returns whole years since that
     * date.
     */
    private int calculateAge() {
        // Date of birth is shown as MM-dd-yyyy
        String[] splitDob = dateOfBirth.getText().toString().trim().split("-");
        try {
            int month = Integer.parseInt(splitDob[0]);
            int day = Integer.parseInt(splitDob[1]);
            int year = Integer.parseInt(splitDob[2]);
            Calendar dob = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            // Calendar months are zero-based
            dob.set(year, month - 1, day);
            int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            // Takes one year off when today's day of the year is earlier than the birthday's, so
            // someone born 30 calendar years ago whose birthday is still ahead this year gets 29.
            if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (NumberFormatException nfe) {
            // A non-numeric part makes the age 0, which the callers treat as under 18.
            nfe.getMessage();
            return 0;
        }

    }

    /**
     * Locks every input and greys the text fields; the spinners are only disabled, not recoloured.
     */
    private void disableFields() {
        firstName.setEnabled(false);
        lastNameTxt.setEnabled(false);
        dateOfBirth.setEnabled(false);
        gender.setEnabled(false);
        emailId.setEnabled(false);
        relationship.setEnabled(false);
        firstName.setTextColor(getResources().getColor(R.color.separator_color));
        lastNameTxt.setTextColor(getResources().getColor(R.color.separator_color));
        dateOfBirth.setTextColor(getResources().getColor(R.color.separator_color));
        emailId.setTextColor(getResources().getColor(R.color.separator_color));
    }


    private void hideAddButton() {
        addDependentBtn.setVisibility(View.GONE);
    }

    private void hideStatusButton() {
        dependentStatusBtn.setVisibility(View.GONE);
    }

    /**
     * Must run before populateFields, which uses the adapters built here; the date field opens the
     * picker on both click and focus.
     */
    private void setupViews() {
        if (isEditMode) {
            addDependentBtn.setText(getString(R.string.edit_dependent_action));
        }
        dateOfBirth.setOnClickListener(this);
        dateOfBirth.setOnFocusChangeListener(this);
        dependentStatusBtn.setOnClickListener(this);
        datePicker = new DatePickerFragment();
        // The picker writes the chosen date straight into the field, which also clears its error
        // through onEditDOB.
        datePicker.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                dateOfBirth.setText(date);
            }
        });

        genderAdapter = ArrayAdapter.createFromResource(this,
                R.array.gender, android.R.layout.simple_spinner_item);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender.setAdapter(genderAdapter);

        relationshipAdapter = ArrayAdapter.createFromResource(this,
                R.array.relationship, android.R.layout.simple_spinner_item);
        relationshipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relationship.setAdapter(relationshipAdapter);
        benefitSpecificDetailsLayout.setOnClickListener(this);
    }

    /**
     * Over 26 the relationship must be the spouse entry, otherwise a toast is shown; from 18 to 26
     * an email is required. For example age 27 as a child fails, age 20 with a blank email fails,
     * age 17 always passes.
     */
    private boolean validateAgeAndRelationship() {
        boolean isValid = true;
        int age = calculateAge();
        String email = emailId.getText().toString().trim();
        String relationshipType = (String) relationship.getSelectedItem();
        if (age > 26) {
            if (!relationshipType.equals(getString(R.string.txt_spouse))) {
                Toast.makeText(this, R.string.err_age_above_limit, Toast.LENGTH_LONG).show();
                isValid = false;
            }
        } else if (age >= 18) {
            if (TextUtils.isEmpty(email)) {
                // Sets the error on the text field itself rather than its layout, unlike the other
                // checks.
                emailId.setError(getString(R.string.empty_email));
                isValid = false;
            }
        }

        return isValid;
    }

    //    AddDependentView Methods
    @Override
    public void showMessage(String message) {
        // Shows presenter messages in a plain alert with no follow-up action.
        showAlertDialog(message);
    }

    @Override
    public void onDependentDeleted() {
        // After a delete, confirming the dialog marks the result RESULT_OK with no data.
        showAlertDialogWithListener(getString(R.string.delete_dependent_success), new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                AddDependentActivity.this.setResult(RESULT_OK, null);
                checkSessionTimeout();
            }

            @Override
            public void onCancel(String tag) {

            }
        });
    }


    /**
     * Uses the server's message text unless the message code is one of the two invite codes, which
     * swap in local success strings.
     */
    @Override
    public void onAddDependentResponse(final DependentResponse response) {
        String messageDescription = response.getMessage();
        String messageCode = response.getMessageCode();

        if (messageCode != null) {
            if (messageCode.equals("MSG_DependentInviteSent")) {
                messageDescription = getString(R.string.add_dependent_success_msg);
            } else if (messageCode.equals("MSG_SpouseInviteSent")) {
                messageDescription = getString(R.string.add_spouse_success_msg);
            }
        }

        showAlertDialogWithListener(messageDescription, new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {

                // Reuses the launching intent, putting the returned dependent and the edit flag on
                // it so the caller can add or replace the entry.
                Intent intent = AddDependentActivity.this.getIntent();
                intent.putExtra("EditDependent", response.getDependent());
                intent.putExtra("IsEditDependent", isEditMode);
                setResult(RESULT_OK, intent);
                checkSessionTimeout();
            }

            @Override
            public void onCancel(String tag) {

            }
        });
    }


    /**
     * Does nothing when validation fails; otherwise fills the shared request from the form and
     * chooses between confirmInvite and a direct submit.
     */
    public void onAddDependentClick(View view) {

        if (validateForm()) {
            addRequest.setFirstName(firstName.getText().toString().trim());
            addRequest.setLastName(lastNameTxt.getText().toString().trim());
            addRequest.setDob(dateOfBirth.getText().toString().trim());
            String selectedGender = (String) gender.getSelectedItem();
            // Only the first character of the selected gender and relationship is sent.
            addRequest.setGender(selectedGender.substring(0, 1));
            String selectedRelationship = (String) relationship.getSelectedItem();
            if (selectedRelationship != null && !TextUtils.isEmpty(selectedRelationship)) {
                addRequest.setRelationship(selectedRelationship.substring(0, 1));
            } else {
                // A null or empty relationship is passed through unchanged instead of being cut.
                addRequest.setRelationship(selectedRelationship);
            }

            addRequest.setEmail(emailId.getText().toString().trim());
            // Edit requests also carry the loaded dependent's unique id and current invite status.
            if (isEditMode) {
                addRequest.setUniqueId(dependent.getUniqueId());
                addRequest.setInviteStatus(dependent.getInviteStatus());
                MyBenefitsApplication.getInstance().trackEvent("Dependent", "Edit Dependent",
                        "dependent_edit");
            }
            // The network check comes after the request is filled, so an offline attempt still
            // leaves the form values on addRequest.
            if (isNetworkConnected()) {
                int age = calculateAge();
                String firstNName = capitalizeWords(firstName.getText().toString().trim());
                // Adults go through confirmInvite when adding, or when editing with invite status
                // 0, 1, 2 or 6; other adults and all minors are submitted straight away.
                if (age >= 18) {
                    if (!isEditMode) {
                        confirmInvite(firstNName);
                    } else if (isEditMode && dependent.getInviteStatus() == 0 ||
                            dependent.getInviteStatus() == 1 ||
                            dependent.getInviteStatus() == 2 ||
                            dependent.getInviteStatus() == 6) {
                        confirmInvite(firstNName);
                    } else {
                        dependentPresenter.addDependent(getPreferenceStore().getBearerToken(), addRequest);
                    }
                } else {
                    dependentPresenter.addDependent(getPreferenceStore().getBearerToken(), addRequest);
                }
            } else {
                showNoNetworkError();
            }
        }
    }

    /**
     * Handles the date field, the status button and the benefit-details row by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.date_of_birth) {
            showDatePicker();
        } else if (v.getId() == R.id.status_dependent_text) {

            // A dependent whose id is in AppManager's pending list cannot have its status changed
            // again; a toast is shown instead.
            if (!AppManager.getInstance().getPendingIds().contains(dependent.getUniqueId())) {
                // For status 1 an invitation needs an email on file; without one an alert is shown
                // and nothing is sent.
                if (dependent.getInviteStatus() == 1) {
                    if (dependent.getEmail() != null && !dependent.getEmail().isEmpty()) {
                        inviteDependent(dependent);
                    } else {
                        showAlertDialogWithListener(getString(R.string.msg_no_email_for_dependent),
                                new AlertDialogFragment.ActionListener() {
                                    @Override
                                    public void onConfirm(String tag) {

                                    }

                                    @Override
                                    public void onCancel(String tag) {

                                    }
                                });
                    }
                } else {
                    inviteDependent(dependent);
                }
            } else {
                Toast.makeText(this, R.string.err_status_update_again, Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.benefit_specific_details_layout) {

            // Passes whether AppManager reports id 8 to the details screen, together with the
            // dependent's id, relationship and names.
            boolean isCompassEditAvailable = AppManager.getInstance().isFavoriteId(8);
            Intent intent = new Intent(AddDependentActivity.this, BenefitSpecificDetailsActivity.class);
            intent.putExtra("uniqueId", dependent.getUniqueId());
            intent.putExtra("contactType", dependent.getRelationship());
            intent.putExtra("firstName", dependent.getFirstName());
            intent.putExtra("lastName", dependent.getLastName());
            intent.putExtra("CompassEditAvailable", isCompassEditAvailable);
            startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(AddDependentActivity.this));
        }
    }

    /**
     * The order matters: views must be bound before setupViews, setupViews before populateFields,
     * and the presenter is created last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_dependent);
        ButterKnife.bind(this);
        setupBackToolbar();
        if (getIntent().getExtras() != null) {
            // The presence of "EditDependent" alone decides edit mode.
            if (getIntent().getExtras().containsKey("EditDependent")) {
                this.dependent = (Dependent) getIntent().getSerializableExtra("EditDependent");
                isEditMode = true;
            }
        }

        setupViews();
        if (isEditMode) {
            setToolbarTitle(getString(R.string.edit_dependent));
            populateFields();
            // Each flag is read from AppManager by its id; the checks below hide controls when a
            // flag is set.
            isEditLocked = AppManager.getInstance().
                    isFavoriteId(4);
            boolean isDeactivateReactivateAvailable = AppManager.getInstance().
                    isFavoriteId(7);
            boolean isResendInviteAvailable = AppManager.getInstance().
                    isFavoriteId(6);
            boolean isDeleteAvailable = AppManager.getInstance().
                    isFavoriteId(5);

            inviteStatusText = dependent.getInviteStatusListBtnText(getApplicationContext());
            dependentStatusBtn.setText(inviteStatusText + " " + getString(R.string.txt_dependent));

            if (AppManager.getInstance().getBranding() != null) {
                dependentStatusBtn.setTextColor(AppManager.getInstance().getBranding().getSecondaryColor());
            }
            // The status button is shown for every invite status except 0.
            if (dependent.getInviteStatus() != 0) {
                dependentStatusBtn.setVisibility(View.VISIBLE);
            } else {
                dependentStatusBtn.setVisibility(View.GONE);
            }

            if (isEditLocked) {
                hideAddButton();
                disableFields();
            }

            // When flag 7 is set, a status text of deactivate or reactivate hides the status
            // button.
            if (isDeactivateReactivateAvailable) {
                if (inviteStatusText != null) {
                    if (inviteStatusText.equals(getString(R.string.dpt_status_deactivate))
                            || inviteStatusText.equals(getString(R.string.dpt_status_reactivate))) {
                        hideStatusButton();
                    }
                }
            }

            // When flag 6 is set, a status text of invite or reinvite hides the status button.
            if (isResendInviteAvailable) {
                if (inviteStatusText != null) {
                    if (inviteStatusText.equals(getString(R.string.dpt_status_invite))
                            || inviteStatusText.equals(getString(R.string.dpt_status_reinvite))) {
                        hideStatusButton();
                    }
                }
            }

            // The delete control is visible only when flag 5 is not set.
            if (isDeleteAvailable) {
                deleteDependent.setVisibility(View.GONE);
            } else {
                deleteDependent.setVisibility(View.VISIBLE);
            }

            benefitSpecificDetailsLayout.setVisibility(View.VISIBLE);
        } else {
            setToolbarTitle(getString(R.string.activity_add_dependent));
            // In add mode, AppManager reporting id 3 hides the submit button.
            boolean isAddAvailable = AppManager.getInstance().
                    isFavoriteId(3);
            dependentStatusBtn.setVisibility(View.GONE);
            deleteDependent.setVisibility(View.GONE);
            benefitSpecificDetailsLayout.setVisibility(View.GONE);
            if (isAddAvailable) {
                hideAddButton();
            }
        }

        dependentPresenter = new DependentPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the delete request from the loaded dependent rather than the form, so unsaved edits
     * do not affect which record is named.
     */
    public void onDeleteDependentClick(View view) {
        AlertDialogFragment fragment = AlertDialogFragment.newInstanceWithCancel("alert_dialog", getString(R.string.delete_dependent),
                getString(R.string.are_you_delete_dependent), getString(R.string.btn_yes), getString(R.string.action_cancel));
        fragment.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                AddDependentRequest dependentRequest = new AddDependentRequest();
                dependentRequest.setUniqueId(dependent.getUniqueId());
                dependentRequest.setFirstName(dependent.getFirstName());
                dependentRequest.setLastName(dependent.getLastName());
                dependentRequest.setDob(dependent.getDob());
                dependentRequest.setGender(dependent.getGender());
                dependentRequest.setEmail(dependent.getEmail());
                dependentPresenter.deleteDependent(getPreferenceStore().getBearerToken(),
                        dependentRequest);
                MyBenefitsApplication.getInstance().trackEvent("Dependent", "Delete Dependent",
                        "dependent_delete");
            }

            @Override
            public void onCancel(String tag) {

            }
        });
        fragment.show(getSupportFragmentManager(), "DialogTag");
    }

    /**
     * Opens the picker only when the date field gains focus, not when it loses it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.date_of_birth && hasFocus) {
            showDatePicker();
        }
    }

    @Override
    public void finishWithStatus() {
        // Called by the presenter after a status change finishes; shows the message matching the
        // status that was sent.
        showInviteResultDialog();
    }
}
