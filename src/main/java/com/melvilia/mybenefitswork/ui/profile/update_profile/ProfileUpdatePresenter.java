/*
 * Sends a profile update through BenefitsApiClient and reports the result to a ProfileUpdateView.
 * Progress is shown before the call, and each callback hides it before passing on either the error
 * message or the response.
 */
package com.melvilia.mybenefitswork.ui.profile.update_profile;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.ProfileResponse;
import com.melvilia.core.service.callback.ProviderCallback;
import com.melvilia.core.webservice.request.ProfileRequest;

public class ProfileUpdatePresenter {

    private ProfileUpdateView view;

    public ProfileUpdatePresenter(ProfileUpdateView view)
    {
        this.view = view;
    }

    /**
     * sessionId goes to the API client unchanged; the activity supplies its bearer token here.
     */
    public void updateProfile(String sessionId, ProfileRequest profileRequest)
    {
        view.showProgress();
        BenefitsApiClient.getInstance().updateProfile(sessionId, profileRequest, new ProviderCallback()
        {
            @Override
            public void onError(Throwable t)
            {
                view.hideProgressDialog();
                view.showError(t.getMessage());
            }

            @Override
            public void onSuccess(ProfileResponse response)
            {
                view.hideProgressDialog();
                view.onProfileUpdated(response);
            }
        });
    }
}
