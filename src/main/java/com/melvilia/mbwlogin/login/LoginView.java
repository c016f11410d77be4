/*
 * Screen operations the login presenter calls: fingerprint prompt and visibility, loading and
 * progress state, errors, the unverified, disabled and password-change account cases, saved
 * credentials, and login success.
 */
package com.melvilia.mbwlogin.login;

import com.melvilia.core.api2.MemberResponse;
import com.melvilia.core.base.BaseView;

public interface LoginView extends BaseView {
    void showFingerprintPrompt();

    void showFingerprintUnavailable();

    void setFingerprintVisibility(int visibility);

    void showError(String errorMessage);

    void setLoginInProgress(boolean visible);

    void onLoginSuccess();

    void showPasswordChangeRequired(MemberResponse response);

    void showUnverifiedAccount(MemberResponse response);

    void showAccountDisabled(MemberResponse response);

    void showSavedCredentials(boolean rememberMe, String userEmail);

    void showLoading();
}
