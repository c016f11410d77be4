package com.melvilia.mbwlogin.register;

import android.text.TextUtils;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.StateListResponse;
import com.melvilia.core.api2.StringDataResponse;
import com.melvilia.core.service.callback.CardCallback;
import com.melvilia.core.service.callback.ContactListCallback;
import com.melvilia.core.webservice.request.RegistrationRequest;

/**
 * Loads the states for the free-benefits form and checks a member registration before the
 * verification screen opens.
 */
public class RegistrationPresenter {

    private final RegisterView view;

    public RegistrationPresenter(RegisterView view) {
        this.view = view;
    }

    /**
     * The sign-up form is shown before login, so the states are asked for without a token.
     */
    public void loadStates() {
        BenefitsApiClient.getInstance().getPharmacyHistory(null, new ContactListCallback() {
            @Override
            public void onSuccess(StateListResponse response) {
                if (response.getStates() != null) {
                    view.showStates(response.getStates());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                view.showError(throwable.getMessage());
            }
        });
    }

    /**
     * The server answers with the email it has on file for the member; when that differs from the
     * typed one the user is asked which to use, else verification opens directly.
     */
    public void checkRegistration(final RegistrationRequest request) {
        if (!view.isNetworkConnected()) {
            view.showNoNetworkError();
            return;
        }
        view.showProgress();
        BenefitsApiClient.getInstance().checkRegistration(request, new CardCallback() {
            @Override
            public void onSuccess(StringDataResponse response) {
                view.hideProgressDialog();
                if (!response.isSuccess()) {
                    view.showError(response.getMessage());
                } else if (!TextUtils.isEmpty(response.getStringData())
                        && !response.getStringData().equalsIgnoreCase(request.getEmail())) {
                    view.confirmAndContinue(response.getStringData());
                } else {
                    view.openVerification();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                view.hideProgressDialog();
                view.showError(throwable.getMessage());
            }
        });
    }
}
