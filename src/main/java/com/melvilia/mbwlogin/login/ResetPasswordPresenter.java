/*
 * Sends a password-reset request for one email through the shared API client. On failure the view
 * shows the error's message; on success it shows a fixed localized success string.
 */
package com.melvilia.mbwlogin.login;

import android.util.Log;

import app.base.common.AppStrings;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.webservice.request.ResetPasswordRequest;

public class ResetPasswordPresenter {
    ResetPasswordView view;

    public ResetPasswordPresenter(ResetPasswordView view) {
        this.view = view;
    }


    public void resetPassword(String email) {
        ResetPasswordRequest resetRequest = new ResetPasswordRequest();
        resetRequest.setEmail(email);
        Log.i("Email",resetRequest.getEmail());

        BenefitsApiClient.getInstance().resetPassword(resetRequest, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // The response body is not inspected, so every onSuccess call shows the same
                // message.
                view.showSuccess(view.getActivityContext().getResources().getString(AppStrings.passwordResetSuccess));
            }
        });
    }
}
