/*
 * Drives the login screen by building login requests from typed credentials or stored fingerprint
 * credentials, sending them through the shared API client and routing results to the LoginView. A
 * logged-in member arrives through onUpdate, which writes the member into preferences and the
 * AppManager singleton before telling the view. The API callback's onSuccess only sorts out
 * failure status codes. The presenter is also the fingerprint callback: startFingerprintLogin
 * registers it with FingerprintAuth, and a recognised finger leads to onSuccess, whose behaviour
 * depends on the usingFingerprint flag.
 */
package com.melvilia.mbwlogin.login;

import android.view.View;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.MemberResponse;
import com.melvilia.core.model.Branding;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.service.callback.OrderCallback;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.LoginRequest;
import com.melvilia.mbwlogin.login.fingerprint.FingerprintAuth;

import app.crypto.TripleDesEncryptor;

public class LoginPresenter implements FingerprintAuth.FingerprintCallback {
    private LoginView view;
    private FingerprintAuth fingerprintAuth;
    private AppPreferences preferences;
    /**
     * Set only by startFingerprintLogin. When false, a fingerprint match submits stored
     * credentials; when true, it only marks login as in progress on the view.
     */
    private boolean usingFingerprint;

    public LoginPresenter(LoginView view) {
        this.view = view;
        // The view must already supply an activity context when the presenter is constructed.
        fingerprintAuth = new FingerprintAuth(view.getActivityContext());
        preferences = AppPreferences.getInstance(view.getActivityContext());
    }

    /**
     * Results reach the user only through the view: onError and onSuccess report failures, and
     * onUpdate reports a logged-in member.
     */
    private void performLogin(LoginRequest loginRequest) {
        BenefitsApiClient.getInstance().login(loginRequest, new OrderCallback() {
            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(MemberResponse response) {
                // Each branch repeats the null and isSuccess checks, so a successful response or
                // an unknown code falls through to showError. For example, a failed response with
                // "ERR-003" goes to showPasswordChangeRequired, while a null response shows a null
                // message.
                if (response != null && !response.isSuccess() && response.getStatusCode().equals("ERR-002"))
                    view.showUnverifiedAccount(response);
                else if (response != null && !response.isSuccess() && response.getStatusCode().equals("ERR-003"))
                    view.showPasswordChangeRequired(response);
                else if (response != null && !response.isSuccess() && response.getStatusCode().equals("ERR-025"))
                    view.showAccountDisabled(response);
                else
                    view.showError(response != null ? response.getMessage() : null);
            }

            @Override
            public void onUpdate(MemberResponse response) {
                // Assumes both the response and its member are non-null.
                preferences.setMember(response.getMember());
                preferences.setIsLoggedIn(true);
                preferences.setFromLogin(true);
                // A member without brandings gets a default Branding, so the AppManager's branding
                // is replaced in both cases.
                Branding memberBranding = response.getMember().getBrandings();
                if (memberBranding != null) {
                    AppManager.getInstance().setBranding(memberBranding);
                } else {
                    AppManager.getInstance().setBranding(new Branding());
                }
                // Member type 1 sets restored to false, and every other type sets it to true. Type
                // 3 also sets in-progress; for example, type 2 gives restored true and in-progress
                // false.
                if (response.getMember().getMemberType() == 1) {
                    AppManager.getInstance().setRestored(false);
                } else {
                    AppManager.getInstance().setRestored(true);
                    if (response.getMember().getMemberType() == 3) {
                        AppManager.getInstance().setInProgress(true);
                    } else {
                        AppManager.getInstance().setInProgress(false);
                    }
                }
                AppManager.getInstance().setFavoriteIds(response.getMember().getDisabledPermissions());
                AppManager.getInstance().setMember(response.getMember());
                // The dashboard-loaded flag is cleared for the newly stored member.
                AppManager.getInstance().setDashboardLoaded(false);
                MyBenefitsApplication.getInstance().getTracker().setUserId(response.getMember().getEmail());
                view.onLoginSuccess();
            }
        });
    }

    @Override
    public void onError(String errorMessage) {
        view.showError(errorMessage);
    }

    @Override
    public void onSuccess() {
        if (!usingFingerprint) {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setEmail(preferences.getFingerPrintEmail());
            // A non-empty decoded key takes priority. Otherwise the password is read from a
            // preference keyed by the fingerprint email. If encryption throws, the request is
            // still sent with an empty password.
            String savedPassword = preferences.loadDecodedKey(view.getActivityContext());
            String encodedPassword = "";
            if (!savedPassword.isEmpty()) {
                try {
                    encodedPassword = TripleDesEncryptor.encrypt(savedPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loginRequest.setPassWord(encodedPassword);
            } else {
                try {
                    encodedPassword = TripleDesEncryptor.encrypt(preferences.getString(preferences.getFingerPrintEmail()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loginRequest.setPassWord(encodedPassword);
            }
            view.showLoading();
            performLogin(loginRequest);
        } else {
            view.setLoginInProgress(true);
        }
    }

    public void updateFingerprintVisibility() {
        // Only hardware presence decides visibility; permission, enrolment and lock screen are
        // checked later in startFingerprintLogin.
        view.setFingerprintVisibility(fingerprintAuth.isHardwareAvailable() ? View.VISIBLE : View.GONE);
    }

    public void rememberCredentials(boolean rememberMe, String userEmail) {
        preferences.setRememberMe(rememberMe);
        // The typed email is handed to AppManager whether or not remember me is set.
        AppManager.getInstance().setLastQuery(userEmail);
        if (rememberMe) {
            preferences.setEmail(userEmail);
        } else {
            // Unchecking remember me overwrites the stored email, so it is not offered next time.
            preferences.setEmail("");
        }
    }

    public void loadSavedCredentials() {
        // When remember me is off nothing is shown, and the view keeps whatever it already
        // displays.
        if (preferences.isRememberMe()) {
            view.showSavedCredentials(preferences.isRememberMe(), preferences.getEmail());
        }
    }

    public void cancelFingerprint() {
        if (fingerprintAuth != null)
            fingerprintAuth.stopListening();
    }

    public void loginWithCredentials(String userEmail, String password) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setEmail(userEmail);
        loginRequest.setPassWord(password);
        // Every credentials login uses the same fixed marketer id, and the password goes out as
        // passed in, with no encryption step here.
        loginRequest.setFlavourMarketerId("9999");
        performLogin(loginRequest);
    }

    public void startFingerprintLogin(boolean useFinger) {
        // Both the hardware check and the permission, enrolment and lock-screen check must pass.
        // Otherwise the view is told fingerprint is unavailable and nothing starts.
        if (fingerprintAuth.isHardwareAvailable() && fingerprintAuth.canUseFingerprint()) {
            usingFingerprint = useFinger;
            view.showFingerprintPrompt();
            // The callback is set before listening starts so that events from the new listener
            // reach this presenter.
            fingerprintAuth.setCallback(this);
            fingerprintAuth.startListening();
        } else {
            view.showFingerprintUnavailable();
        }
    }

}
