/*
 * Drives the email, password and fingerprint login form. Taps are validated here and passed to
 * LoginPresenter, which answers through LoginView callbacks such as onLoginSuccess, showError and
 * showAccountDisabled. After a successful login it asks BenefitsPresenter for the member's
 * benefits and stores the remember-me and logged-in state. It then either offers fingerprint
 * enrollment or moves on to SecondarySplashActivity. Fingerprint state lives in the session
 * manager as a saved secret plus a remembered email, and a stored "fingerprint_not_enabled" marker
 * records that the user declined enrollment.
 */
package com.melvilia.mbwlogin.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import app.ids.Layouts;
import app.ids.SingleResourceId;
import app.ids.Strings;
import app.ids.ViewIds;
import app.crypto.TripleDesEncryptor;
import app.crypto.FormValidator;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.base.BaseFragment;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.benefits.BenefitsPresenter;
import com.melvilia.core.benefits.BenefitsView;
import com.melvilia.core.api2.MemberResponse;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.Notification;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppConstants;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.RegistrationRequest;
import com.melvilia.mbwlogin.dialog.FingerprintDialogFragment;
import com.melvilia.mbwlogin.login.fingerprint.FingerprintAuth;
import com.melvilia.mbwlogin.register.otp.SendVerificationCodeActivity;
import com.melvilia.mbwlogin.splash.SecondarySplashActivity;

import java.util.ArrayList;

public class LoginFragment extends BaseFragment implements LoginView, View.OnClickListener, BenefitsView {
    private LoginPresenter loginPresenter;
    private BenefitsPresenter benefitsLoader;
    /**
     * Set when the fingerprint button starts a login, so showAccountDisabled can pick what to
     * retry.
     */
    private boolean pendingFingerprintLogin;
    /**
     * Set by the login button, and checked before the fingerprint flag on retry.
     */
    private boolean pendingLogin;
    private FingerprintAuth fingerprintManager;
    /**
     * Holds the most recent fingerprint dialog so later callbacks can dismiss it.
     */
    FingerprintDialogFragment fingerprintDialog;

    @BindView(ViewIds.password)
    EditText password;

    @BindView(ViewIds.userEmail)
    EditText userEmail;

    @BindView(ViewIds.login)
    TextView login;

    @BindView(ViewIds.rememberMe)
    AppCompatCheckBox rememberMe;

    @BindView(ViewIds.fingerprint)
    ImageView fingerprint;

    @BindView(ViewIds.forgotPassword)
    TextView forgotPassword;

    private void tryAutoLogin() {
        if (this.isRememberedEmail() && this.hasFingerprintEnabled()) {
            this.loginPresenter.startFingerprintLogin(false);
        }

    }

    private void setupViews(View view) {
        this.rememberMe.setTypeface(ResourcesCompat.getFont(this.getContext(), SingleResourceId.resourceId));
        this.loginPresenter.loadSavedCredentials();
        this.fingerprint.setOnClickListener(this);
        this.login.setOnClickListener(this);
        this.forgotPassword.setOnClickListener(this);
        this.loginPresenter.updateFingerprintVisibility();
        // The field is filled before tryAutoLogin, because isRememberedEmail compares the field
        // text with this same stored email.
        if (this.getSessionManager().getFingerPrintEmail() != null) {
            this.userEmail.setText(this.getSessionManager().getFingerPrintEmail());
        }

        this.tryAutoLogin();
    }

    private boolean hasFingerprintEnabled() {
        String enabledMessage = this.getSessionManager().loadDecodedKey(this.getContext());
        // A null or empty value, or the "fingerprint_not_enabled" marker that onSkip saves when
        // enrollment is declined, means fingerprint is off.
        return enabledMessage != null && !enabledMessage.isEmpty() && !enabledMessage.equals("fingerprint_not_enabled");
    }

    private boolean isRememberedEmail() {
        return this.getSessionManager().getFingerPrintEmail() != null && this.getSessionManager().getFingerPrintEmail().equals(this.userEmail.getText().toString().trim());
    }

    private void navigateToSplash() {
        Intent intent = new Intent(this.getActivity(), SecondarySplashActivity.class);
        // Passes on any notification member id and notification object from the host activity's
        // intent, so the splash screen receives them.
        if (this.getActivity().getIntent() != null) {
            intent.putExtra("NotificationMemberId", this.getActivity().getIntent().getStringExtra("NotificationMemberId"));
            intent.putExtra("Notification", (Notification)this.getActivity().getIntent().getSerializableExtra("Notification"));
        }

        this.startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(this.getContext()));
        // Finishing the host activity keeps back navigation from returning to the login screen.
        this.getActivity().finish();
    }

    private void performLogin() {
        if (this.isNetworkConnected()) {
            this.showProgress();
            String encryptedPassword = "";

            // The password is sent encrypted; an empty value is sent if encryption fails
            try {
                encryptedPassword = TripleDesEncryptor.encrypt(this.password.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the email is trimmed here, and the password is trimmed before encryption.
            this.loginPresenter.loginWithCredentials(this.userEmail.getText().toString().trim(), encryptedPassword);
            MyBenefitsApplication.getInstance().trackEvent("Onboarding", "Login", "login");
        } else {
            this.showNoNetworkError();
        }

    }

    private void startFingerprintLogin() {
        // Uses the same conditions as tryAutoLogin, but when they fail it shows the not-enabled
        // dialog instead of doing nothing.
        if (this.isRememberedEmail() && this.hasFingerprintEnabled()) {
            this.loginPresenter.startFingerprintLogin(false);
        } else {
            this.showFingerprintUnavailable();
        }

    }

    private void checkFingerprintSetup() {
        // Enrollment is offered only when the hardware exists and no secret is stored. A saved
        // password or the "fingerprint_not_enabled" marker both lead straight to the splash, so a
        // declined offer is not shown again.
        if (this.fingerprintManager.isHardwareAvailable() && (this.getSessionManager().loadDecodedKey(this.getContext()) == null || this.getSessionManager().loadDecodedKey(this.getContext()).isEmpty())) {
            this.showFingerprintDialog(AppConstants.FingerprintDialogs.ENABLE);
        } else {
            this.navigateToSplash();
        }

    }

    private void showFingerprintDialog(AppConstants.FingerprintDialogs dialogType) {
        FingerprintDialogFragment newFragment = FingerprintDialogFragment.newInstance(dialogType);
        newFragment.setListener(new FingerprintDialogFragment.DialogResultListener() {
            @Override
            public void onConfirm(AppConstants.FingerprintDialogs dialog, String password) {
                // When fingerprints are usable, the presenter starts a login with true, the
                // enrollment case. Otherwise the user is told and moves on without enrollment.
                if (LoginFragment.this.fingerprintManager.canUseFingerprint()) {
                    LoginFragment.this.loginPresenter.startFingerprintLogin(true);

                } else {
                    LoginFragment.this.showAlertDialog(LoginFragment.this.getString(Strings.fingerprintNotEnrolledMessage));
                    LoginFragment.this.navigateToSplash();
                }

            }

            @Override
            public void onSkip(AppConstants.FingerprintDialogs dialog) {
                // Saving the marker makes hasFingerprintEnabled false and keeps
                // checkFingerprintSetup from offering enrollment again. The remembered email is
                // cleared as well.
                LoginFragment.this.getSessionManager().saveSecret(LoginFragment.this.getContext(), "fingerprint_not_enabled");
                LoginFragment.this.getSessionManager().setFingerPrintEmail(null);
                LoginFragment.this.navigateToSplash();
            }
        });
        newFragment.show(this.getParentFragmentManager(), "dialog");
    }

    private boolean validateEmail() {
        if (TextUtils.isEmpty(this.userEmail.getText())) {
            this.userEmail.setError(this.getString(Strings.emptyEmailError));
            return false;
        } else if (!FormValidator.isValidEmail(this.userEmail.getText())) {
            this.userEmail.setError(this.getString(Strings.invalidEmailError));
            return false;
        } else {
            return true;
        }
    }

    private boolean validateForm() {
        boolean valid = this.validateEmail();
        // validateEmail is stored in a local first, so both checks always run and both fields show
        // their errors. Writing validateEmail() && validatePassword() would skip the password
        // error when the email is bad.
        return this.validatePassword() && valid;
    }

    private boolean validatePassword() {
        if (TextUtils.isEmpty(this.password.getText())) {
            this.password.setError(this.getString(Strings.emptyPasswordError));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void showSavedCredentials(boolean checked, String textValue) {
        this.rememberMe.setChecked(checked);
        // An unchecked box clears the field even when a value is passed.
        this.userEmail.setText(!checked ? "" : textValue);
    }

    @Override
    public void showFingerprintPrompt() {
        // Replaces the dialog held in fingerprintDialog. Its skip action calls cancelFingerprint
        // on the presenter.
        this.fingerprintDialog = FingerprintDialogFragment.newInstance(AppConstants.FingerprintDialogs.AUTHENTICATE);
        this.fingerprintDialog.setListener(new FingerprintDialogFragment.DialogResultListener() {
            @Override
            public void onConfirm(AppConstants.FingerprintDialogs dialogType, String tag) {
            }

            @Override
            public void onSkip(AppConstants.FingerprintDialogs dialogType) {
                LoginFragment.this.loginPresenter.cancelFingerprint();
            }
        });
        this.fingerprintDialog.show(this.getParentFragmentManager(), "authentication_dialog");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setFingerprintVisibility(int visibility) {
        this.fingerprint.setVisibility(visibility);
    }

    @Override
    public void showAccountDisabled(final MemberResponse member) {
        this.hideProgressDialog();
        AlertDialogFragment newFragment = AlertDialogFragment.newInstanceWithCancel("alert_dialog", null, member.getMessage(), this.getString(Strings.retryButton), this.getString(Strings.cancelButton));
        newFragment.setListener(new AlertDialogFragment.ActionListener() {
            public void onConfirm(String tag) {
                // Retry repeats the password login if one was started, otherwise the fingerprint
                // login.
                if (LoginFragment.this.pendingLogin) {
                    LoginFragment.this.performLogin();
                } else if (LoginFragment.this.pendingFingerprintLogin) {
                    LoginFragment.this.startFingerprintLogin();
                }

            }

            public void onCancel(String tag) {
            }
        });
        newFragment.show(this.getChildFragmentManager(), "DialogTag");
    }

    @Override
    public void showUnverifiedAccount(final MemberResponse member) {
        this.hideProgressDialog();
        this.showAlertDialog(member.getMessage(), this.getString(Strings.verifyButton), new AlertDialogFragment.ActionListener() {
            public void onConfirm(String tag) {
                // Nothing happens on confirm when the response carries no member.
                if (member.getMember() != null) {
                    RegistrationRequest registration = new RegistrationRequest();
                    registration.setEmail(member.getMember().getProfile().getEmail());
                    registration.setPhone(member.getMember().getProfile().getPhone());
                    Intent intent = new Intent(LoginFragment.this.getActivity(), SendVerificationCodeActivity.class);
                    intent.putExtra("VerificationCode", registration);
                    intent.putExtra("isFromLogin", true);
                    // false marks this as the verification path, while showPasswordChangeRequired
                    // sends the same extras with true.
                    intent.putExtra("isUserUnlock", false);
                    LoginFragment.this.startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(LoginFragment.this.getActivityContext()));
                }
            }

            public void onCancel(String tag) {
            }
        });
    }

    @Override
    public void showFutureMemberMessage() {
    }

    @Override
    public void showFingerprintUnavailable() {
        this.fingerprintDialog = FingerprintDialogFragment.newInstance(AppConstants.FingerprintDialogs.NOT_ENABLED);
        this.fingerprintDialog.show(this.getParentFragmentManager(), "not_enabled_dialog");
    }

    @Override
    public void showError(String message) {
        this.hideProgressDialog();
        this.showAlertDialog(message);
    }

    @Override
    public void showBenefits(ArrayList<Benefit> benefits) {
        this.hideProgressDialog();
        // An empty list turns the AppManager flag off, and any other size turns it on.
        if (benefits.size() == 0) {
            AppManager.getInstance().setEnabled(false);
        } else {
            AppManager.getInstance().setEnabled(true);
        }

    }

    @Override
    public void setLoginInProgress(boolean flag) {
        if (flag) {
            // Requires fingerprintDialog to have been set by an earlier prompt, since it is
            // dismissed without a check.
            this.fingerprintDialog.dismiss();
            // The trimmed password and email become the fingerprint secret and remembered email.
            // This later makes hasFingerprintEnabled and isRememberedEmail true for this address.
            this.getSessionManager().saveSecret(this.getContext(), this.password.getText().toString().trim());
            this.getSessionManager().setFingerPrintEmail(this.userEmail.getText().toString().trim());
            this.navigateToSplash();
            this.loginPresenter.cancelFingerprint();
        }

    }

    @Override
    public void onLoginSuccess() {
        this.hideProgressDialog();
        // The login progress is closed and a new one is opened for the benefits request that
        // follows.
        this.showProgress();
        // Requires the session manager to already hold the member, because the id is read from it.
        this.benefitsLoader.loadBenefits(this.getSessionManager().getMember().getMemberId());
        this.loginPresenter.rememberCredentials(this.rememberMe.isChecked(), this.userEmail.getText().toString());
        this.getSessionManager().setIsLoggedIn(true);
        // This may go straight to the splash and finish the host activity.
        this.checkFingerprintSetup();
    }

    @Override
    public void showLoading() {
        // The fingerprint dialog is closed only if it is showing, before the progress indicator
        // appears.
        if (this.fingerprintDialog.isVisible()) {
            this.fingerprintDialog.dismiss();
        }

        this.showProgress();
        this.loginPresenter.cancelFingerprint();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loginPresenter = new LoginPresenter(this);
        this.benefitsLoader = new BenefitsPresenter(this);
        // The fingerprint helper is built with the fragment's context, which is already attached
        // by onCreate.
        this.fingerprintManager = new FingerprintAuth(this.getContext());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.login) {
            // The login button needs both fields to be valid, while the fingerprint button needs
            // only a valid email.
            if (this.validateForm()) {
                this.pendingLogin = true;
                this.performLogin();
            }
        } else if (v.getId() == ViewIds.fingerprint) {
            if (this.validateEmail()) {
                this.pendingFingerprintLogin = true;
                this.startFingerprintLogin();
            }
        } else if (v.getId() == ViewIds.forgotPassword) {
            this.startActivityWithBundle(ForgotPasswordActivity.class, ActivityTransitions.makeFadeAnimationBundle(this.getActivity()));
        }

    }

    @OnTextChanged({ViewIds.password})
    void onEditPassword() {
        // Errors are set only by the validate methods and are cleared here once the field has text
        // or a valid email.
        if (!TextUtils.isEmpty(this.password.getText())) {
            this.password.setError(null);
        }

    }

    @OnTextChanged({ViewIds.userEmail})
    void onEditUserEmail() {
        if (FormValidator.isValidEmail(this.userEmail.getText())) {
            this.userEmail.setError(null);
        }

    }

    @Override
    public void showPasswordChangeRequired(final MemberResponse member) {
        this.hideProgressDialog();
        this.showAlertDialog(member.getMessage(), this.getString(Strings.unlockButton), new AlertDialogFragment.ActionListener() {
            public void onConfirm(String tag) {
                if (member.getMember() != null) {
                    RegistrationRequest registration = new RegistrationRequest();
                    registration.setEmail(member.getMember().getProfile().getEmail());
                    registration.setPhone(member.getMember().getProfile().getPhone());
                    Intent intent = new Intent(LoginFragment.this.getActivity(), SendVerificationCodeActivity.class);
                    intent.putExtra("VerificationCode", registration);
                    intent.putExtra("isFromLogin", true);
                    intent.putExtra("isUserUnlock", true);
                    LoginFragment.this.startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(LoginFragment.this.getActivityContext()));
                }
            }

            public void onCancel(String tag) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = inflater.inflate(Layouts.fragmentLogin, viewGroup, false);
        // Binding must happen before setupViews, which uses the bound fields.
        ButterKnife.bind(this, root);
        this.setupViews(root);
        return root;
    }
}
