/*
 * Callbacks the presenter uses to report an error message or the server's saved profile.
 */
package com.melvilia.mybenefitswork.ui.profile.update_profile;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.api2.ProfileResponse;

public interface ProfileUpdateView extends BaseView {
    void showError(String error);
    void onProfileUpdated(ProfileResponse response);
}
