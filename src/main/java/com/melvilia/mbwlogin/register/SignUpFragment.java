/*
 * Runs a sign-up form in two modes, normal and free-benefit, switched by two links that change the
 * title, the hints and which of the phone and state inputs are shown. On the sign-up button every
 * field validator runs. If all pass, the trimmed values and a Triple DES-encrypted password go
 * into one RegistrationRequest, which is then either handed to the presenter or sent straight to
 * the verification activity. The fragment passes itself to the presenter as its RegisterView,
 * whose methods fill the state spinner, show errors, ask the user to confirm the email, or open
 * verification. Per-field text handlers only ever clear error messages; errors are set by the
 * validators at submit time.
 */
package com.melvilia.mbwlogin.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import app.login.main.Ids;
import app.login.main.Layouts;
import app.ids.ResourceIds;
import app.login.main.Strings;
import app.crypto.FormValidator;
import app.crypto.TripleDesEncryptor;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.base.BaseFragment;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.State;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.webservice.request.RegistrationRequest;
import com.melvilia.mbwlogin.register.otp.SendVerificationCodeActivity;

import java.util.ArrayList;

public class SignUpFragment extends BaseFragment implements View.OnClickListener, RegisterView {

    /**
     * Filled by ButterKnife.bind in onCreateView. Each layout wraps the edit text of the same name
     * and carries that field's error message.
     */
    @BindView(Ids.groupIdLayout)
    TextInputLayout groupIdLayout;
    @BindView(Ids.memberIdLayout)
    TextInputLayout memberIdLayout;
    @BindView(Ids.emailLayout)
    TextInputLayout emailLayout;
    @BindView(Ids.confirmEmailLayout)
    TextInputLayout confirmEmailLayout;
    @BindView(Ids.passwordLayout)
    TextInputLayout passwordLayout;
    @BindView(Ids.confirmPasswordLayout)
    TextInputLayout confirmPasswordLayout;
    @BindView(Ids.phoneLayout)
    TextInputLayout phoneLayout;
    @BindView(Ids.groupId)
    TextInputEditText groupId;
    @BindView(Ids.memberId)
    TextInputEditText memberId;
    @BindView(Ids.email)
    TextInputEditText email;
    @BindView(Ids.confirmEmail)
    TextInputEditText confirmEmail;
    @BindView(Ids.password)
    TextInputEditText password;
    @BindView(Ids.confirmPassword)
    TextInputEditText confirmPassword;
    @BindView(Ids.phone)
    TextInputEditText phone;
    @BindView(Ids.firstNameLayout)
    TextInputLayout firstNameLayout;
    @BindView(Ids.firstName)
    TextInputEditText firstName;
    @BindView(Ids.lastNameLayout)
    TextInputLayout lastNameLayout;
    @BindView(Ids.lastName)
    TextInputEditText lastName;
    @BindView(Ids.freeBenefitLayout)
    LinearLayout freeBenefitLayout;
    @BindView(Ids.freeBenefitLink)
    TextView freeBenefitLink;
    @BindView(Ids.stateLayout)
    LinearLayout stateLayout;
    @BindView(Ids.stateSpinner)
    Spinner stateSpinner;
    @BindView(Ids.freeBenefitTitle)
    TextView freeBenefitTitle;
    @BindView(Ids.normalRegLink)
    TextView normalRegLink;

    /**
     * Created in onCreateView with this fragment as its view. It must exist before bindListeners
     * runs, because bindListeners already calls loadStates on it.
     */
    private RegistrationPresenter presenter;
    /**
     * One request object per view, refilled on each valid submit. Values set only in free-benefit
     * mode stay on it if the user later submits in normal mode.
     */
    private RegistrationRequest registrationRequest;
    /**
     * True while the free-benefit form is shown. It decides which extra request fields onClick
     * sets and is passed to verification as the free_benefits extra.
     */
    private boolean freeBenefitMode;
    /**
     * Set by a valid submit so that the next onResume keeps the entered values; onResume resets
     * it.
     */
    private boolean skipFormReset;
    /**
     * Id of the chosen state, written only by the spinner listener. validateState treats 0 as no
     * choice.
     */
    private int selectedStateId;
    /**
     * Starts empty so the spinner listener can test it before showStates arrives. showStates
     * replaces the reference rather than copying the list.
     */
    private ArrayList<State> states = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(Layouts.fragmentSignUp, container, false);
        // Binding must happen before anything touches the bound fields, including the presenter
        // callbacks and bindListeners.
        ButterKnife.bind(this, mView);
        presenter = new RegistrationPresenter(this);
        registrationRequest = new RegistrationRequest();
        bindListeners(mView);
        return mView;
    }

    @Override
    public void showStates(ArrayList<State> states) {
        // The selection listener turns a position into an id through this list, so it must be the
        // same list the adapter shows.
        this.states = states;
        StateSpinnerAdapter adapter = new StateSpinnerAdapter(getContext(),
                Layouts.stateSpinnerItem, states);

        stateSpinner.setAdapter(adapter);
    }

    // Clears the form unless it was just submitted.
    @Override
    public void onResume() {
        super.onResume();
        // Example: a valid submit sets the flag and opens verification. Coming back fires
        // onResume, which keeps the fields and clears the flag, so any later resume empties the
        // form.
        if (!skipFormReset) {
            clearFields();
        } else {
            skipFormReset = false;
        }
    }

    /**
     * Only the text is emptied; the mode, the selected state and the request object stay as they
     * were. Each setText also fires that field's text watcher.
     */
    private void clearFields() {
        memberId.setText("");
        groupId.setText("");
        email.setText("");
        confirmEmail.setText("");
        password.setText("");
        confirmPassword.setText("");
        phone.setText("");
        firstName.setText("");
        lastName.setText("");
    }

    private void bindListeners(View mView) {
        // Shows both password fields as masked characters.
        password.setTransformationMethod(new PasswordTransformationMethod());
        confirmPassword.setTransformationMethod(new PasswordTransformationMethod());
        mView.findViewById(Ids.signUpButton).setOnClickListener(this);
        // States are requested once per view creation, not on every resume. The spinner stays
        // empty until showStates is called.
        presenter.loadStates();
        // Every new view starts in normal mode, whatever mode the previous view was in.
        freeBenefitMode = false;
        freeBenefitLink.setOnClickListener(view -> showFreeBenefitForm(view));
        normalRegLink.setOnClickListener(view -> showNormalForm(view));
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // With no states loaded, indexing would fail on the empty list, so the event is
                // ignored and selectedStateId keeps its previous value.
                if (states.size() > 0) {
                    selectedStateId = states.get(i).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * True when the id contains a hyphen and the text after the last hyphen is six characters
     * long; the characters are not checked to be digits. Examples: "AB-123456" gives true, while
     * "AB-12345" and "123456" give false. "AB-" also gives false, because split drops the trailing
     * empty part.
     */
    private boolean hasSixDigitSuffix(String memberId) {
        if (memberId == null || TextUtils.isEmpty(memberId)) {
            return false;
        } else {
            String[] parts = memberId.split("-");
            if (parts != null && parts.length > 1) {
                String lastPart = parts[parts.length - 1];
                if (lastPart.length() == 6) {
                    return true;
                }
            }
            return false;
        }
    }

    private void showFreeBenefitForm(View view) {
        // Showing the state picker also makes validateForm check the state, because that check
        // depends on the picker's visibility.
        freeBenefitMode = true;
        freeBenefitTitle.setText(Strings.freeBenefitsTitle);
        firstNameLayout.setHint(getString(Strings.freeBenefitsFirstNameHint));
        lastNameLayout.setHint(getString(Strings.freeBenefitsLastNameHint));
        normalRegLink.setVisibility(View.VISIBLE);
        freeBenefitLink.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
        // Only entering free-benefit mode is tracked; switching back records nothing.
        MyBenefitsApplication.getInstance().trackEvent("Onboarding", "Register", "free_benefits");
    }

    private void showNormalForm(View view) {
        // Reverses showFreeBenefitForm. The state picker is hidden, so validateForm skips the
        // state check, and the phone field is shown again.
        freeBenefitMode = false;
        freeBenefitTitle.setText(Strings.registrationTitle);
        firstNameLayout.setHint(getString(Strings.firstNameHint));
        lastNameLayout.setHint(getString(Strings.lastNameHint));
        normalRegLink.setVisibility(View.GONE);
        freeBenefitLink.setVisibility(View.VISIBLE);
        stateLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both empty checks run before returning, so both fields can show their required message
     * together. Format and match are checked only when both fields are filled, and only the first
     * of those failures is shown. Example: a malformed address plus a different confirmation shows
     * only the invalid-email error.
     */
    private boolean validateEmails() {
        boolean error = false;
        if (TextUtils.isEmpty(email.getText())) {
            emailLayout.setError(getString(Strings.emailRequired));
            error = true;
        }
        if (TextUtils.isEmpty(confirmEmail.getText())) {
            confirmEmailLayout.setError(getString(Strings.confirmEmailRequired));
            error = true;
        }
        if (error) {
            return false;
        } else {
            if (!FormValidator.isValidEmail(email.getText())) {
                emailLayout.setError(getString(Strings.invalidEmail));
                return false;
            }
            if (!FormValidator.emailsMatch(email.getText(), confirmEmail.getText())) {
                confirmEmailLayout.setError(getString(Strings.emailMismatch));
                return false;
            }
        }
        return true;
    }

    /**
     * Every validator runs without stopping at the first failure, so all field errors appear after
     * one tap. The password check may also open a dialog.
     */
    private boolean validateForm() {
        boolean isValid = true;

        if (!validateFirstName()) {
            isValid = false;
        }
        if (!validateLastName()) {
            isValid = false;
        }
        if (!validateMemberId()) {
            isValid = false;
        }
        if (!validateGroupId()) {
            isValid = false;
        }
        if (!validateEmails()) {
            isValid = false;
        }
        if (!validatePhone()) {
            isValid = false;
        }
        if (!validatePassword()) {
            isValid = false;
        }
        // The state is checked only while the state picker is visible, which is the case in
        // free-benefit mode.
        if (stateLayout.getVisibility() == View.VISIBLE) {
            if (!validateState()) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Each single-field validator below sets its layout's error on failure and leaves the layout
     * untouched on success. The matching text handler clears the error later.
     */
    private boolean validateFirstName() {
        if (!FormValidator.isValidFirstName(firstName.getText())) {
            firstNameLayout.setError(getString(Strings.invalidFirstName));
            return false;
        }
        return true;
    }

    private boolean validateGroupId() {
        if (!FormValidator.isValidGroupId(groupId.getText())) {
            groupIdLayout.setError(getString(Strings.invalidGroupId));
            return false;
        }
        return true;
    }

    private boolean validateLastName() {
        if (!FormValidator.isValidLastName(lastName.getText())) {
            lastNameLayout.setError(getString(Strings.invalidLastName));
            return false;
        }
        return true;
    }

    private boolean validateMemberId() {
        if (!FormValidator.isValidMemberId(memberId.getText())) {
            memberIdLayout.setError(getString(Strings.invalidMemberId));
            return false;
        }
        return true;
    }

    private boolean validatePhone() {
        if (!FormValidator.isValidPhone(phone.getText())) {
            phoneLayout.setError(getString(Strings.invalidPhone));
            return false;
        }
        return true;
    }

    /**
     * Same two-step shape as validateEmails: required checks for both fields first, then strength,
     * then match.
     */
    private boolean validatePassword() {
        boolean error = false;
        if (TextUtils.isEmpty(password.getText())) {
            passwordLayout.setError(getString(Strings.passwordRequired));
            error = true;
        }
        if (TextUtils.isEmpty(confirmPassword.getText())) {
            confirmPasswordLayout.setError(getString(Strings.confirmPasswordRequired));
            error = true;
        }
        if (error) {
            return false;
        } else {
            if (!FormValidator.isValidPassword(password.getText())) {
                // A single space marks the field as in error without a visible message, because
                // the full rules go into a dialog. Html.fromHtml turns the marked-up resource into
                // plain text for that dialog.
                passwordLayout.setError(" ");
                showAlertDialog(Html.fromHtml(getString(Strings.passwordRequirements)).toString());
                return false;
            }

            if (!FormValidator.passwordsMatch(password.getText(), confirmPassword.getText())) {
                confirmPasswordLayout.setError(getString(Strings.passwordMismatch));
                return false;
            }
        }
        return true;
    }

    private boolean validateState() {
        // 0 is the unset default, so this fails until the listener records a state with a non-zero
        // id.
        if (selectedStateId == 0) {
            View view = stateSpinner.getSelectedView();
            // The error is drawn on the spinner's current item view: an error icon, the error
            // colour and the prompt text. If that view is missing or is not a TextView, the check
            // passes.
            if (view != null && view instanceof TextView) {
                TextView textView = (TextView) view;
                String errorMessage = getResources().getString(Strings.selectState);
                textView.setError("");
                textView.setTextColor(getResources().getColor(ResourceIds.errorColor));
                textView.setText(Strings.selectState);
                return false;
            }
        }
        return true;
    }

    @Override
    public void confirmAndContinue(String email) {
        showConfirmDialog(email);
    }

    @Override
    public void openVerification() {
        // Starts verification with the current request and mode. The same launch also appears in
        // onClick and in both dialog buttons, and each one records the same register event.
        Intent i = new Intent(getActivity(), SendVerificationCodeActivity.class);
        i.putExtra("VerificationCode", registrationRequest);
        i.putExtra("free_benefits", freeBenefitMode);
        startActivity(i, ActivityTransitions.makeFadeAnimationBundle(getContext()));
        MyBenefitsApplication.getInstance().trackEvent("Onboarding", "Register", "register");
    }

    public void showConfirmDialog(final String email) {
        // The email is inserted into the confirmation message with String.format.
        AlertDialogFragment newFragment = AlertDialogFragment.newInstanceWithCancel(
                "alert_dialog",
                null,
                String.format(getString(Strings.confirmEmailMessage), email),
                getString(Strings.confirmDialogPositive),
                getString(Strings.confirmDialogNegative));
        newFragment.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onCancel(String s) {
                // The negative button writes the email given to this dialog into the request
                // before continuing. The positive button continues with the request unchanged.
                // Both lead to verification.
                registrationRequest.setEmail(email);
                Intent intent = new Intent(getActivity(), SendVerificationCodeActivity.class);
                intent.putExtra("VerificationCode", registrationRequest);
                intent.putExtra("free_benefits", freeBenefitMode);
                startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(getContext()));
                MyBenefitsApplication.getInstance().trackEvent("Onboarding", "Register", "register");
            }

            @Override
            public void onConfirm(String s) {
                Intent intent = new Intent(getActivity(), SendVerificationCodeActivity.class);
                intent.putExtra("VerificationCode", registrationRequest);
                intent.putExtra("free_benefits", freeBenefitMode);
                startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(getContext()));
                MyBenefitsApplication.getInstance().trackEvent("Onboarding", "Register", "register");
            }
        });
        newFragment.show(getParentFragmentManager(), "DialogTag");
    }

    @Override
    public void showError(String message) {
        // Uses the same alert dialog that the password check uses.
        showAlertDialog(message);
    }

    @Override
    public void onClick(View view) {
        // The case label requires Ids.signUpButton to be a compile-time constant.
        switch (view.getId()) {
            case Ids.signUpButton:
                if (validateForm()) {
                    // Set before leaving so that returning from verification does not clear the
                    // form.
                    skipFormReset = true;
                    registrationRequest.setFirstName(firstName.getText().toString().trim());
                    registrationRequest.setLastName(lastName.getText().toString().trim());
                    registrationRequest.setGroupId(groupId.getText().toString().trim());
                    registrationRequest.setMemberId(memberId.getText().toString().trim());
                    registrationRequest.setEmail(email.getText().toString().trim());
                    // If encryption throws, the stack trace is printed and the empty string is
                    // stored as the password.
                    String encryptedPassword = "";
                    try {
                        encryptedPassword =
                                TripleDesEncryptor.encrypt(password.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    registrationRequest.setPassWord(encryptedPassword);
                    registrationRequest.setPhone(phone.getText().toString().trim());
                    // Only free-benefit mode sends the confirmation email, a confirmation password
                    // equal to the encrypted password, and the state id. The phone is sent in both
                    // modes.
                    if (freeBenefitMode) {
                        registrationRequest.setConfirmEmail
                                (confirmEmail.getText().toString().trim());
                        registrationRequest.setConfirmPassword(encryptedPassword);
                        registrationRequest.setStateId(selectedStateId);
                    }
                    // Ids whose last hyphen-separated part has six characters go to the
                    // presenter's registration check; all others open verification directly.
                    // Example: "AB-123456" goes to the presenter, "12345678" does not.
                    if (hasSixDigitSuffix(registrationRequest.getMemberId())) {
                        presenter.checkRegistration(registrationRequest);
                    } else {
                        Intent i = new Intent(getActivity(), SendVerificationCodeActivity.class);
                        i.putExtra("VerificationCode", registrationRequest);
                        i.putExtra("free_benefits", freeBenefitMode);
                        startActivity(i, ActivityTransitions.makeFadeAnimationBundle(getContext()));
                        MyBenefitsApplication.getInstance().trackEvent("Onboarding", "Register", "register");
                    }
                }
                break;
        }
    }

    @OnTextChanged(Ids.confirmEmail)
    void onEditConfirmEmail() {
        // Clears the confirm-email error once the two addresses match. It never sets an error, so
        // a mismatch is reported only on submit.
        if (FormValidator.emailsMatch(email.getText(), confirmEmail.getText())) {
            confirmEmailLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(Ids.confirmPassword)
    void onEditConfirmPassword() {
        if (FormValidator.passwordsMatch(password.getText(), confirmPassword.getText())) {
            confirmPasswordLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(Ids.email)
    void onEditEmailId() {
        // Like the other edit handlers, it only removes an error, here once the address becomes
        // valid.
        if (FormValidator.isValidEmail(email.getText())) {
            emailLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(Ids.firstName)
    void onEditFirstName() {
        if (FormValidator.isValidFirstName(firstName.getText())) {
            firstNameLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(Ids.groupId)
    void onEditGroupId() {
        if (FormValidator.isValidGroupId(groupId.getText())) {
            groupIdLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(Ids.lastName)
    void onEditLastName() {
        if (FormValidator.isValidLastName(lastName.getText())) {
            lastNameLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(Ids.memberId)
    void onEditMemberId() {
        if (FormValidator.isValidMemberId(memberId.getText())) {
            memberIdLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(Ids.password)
    void onEditPassword() {
        if (FormValidator.isValidPassword(password.getText())) {
            passwordLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(Ids.phone)
    void onEditPhone() {
        if (FormValidator.isValidPhone(phone.getText())) {
            phoneLayout.setErrorEnabled(false);
        }
    }
}
