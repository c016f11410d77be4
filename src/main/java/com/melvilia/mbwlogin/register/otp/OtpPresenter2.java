/*
 * Sends a password-update request through the shared API client, but only when the view reports a
 * network connection. Without a connection it shows the view's no-network error instead. Progress
 * is shown before the request and hidden in both callbacks. A successful response calls
 * onUpdateSuccess. An error, or a response not marked successful, is passed to showError only when
 * its message is non-empty.
 */
package com.melvilia.mbwlogin.register.otp;

import android.text.TextUtils;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.webservice.request.UpdatePasswordRequest;

public class OtpPresenter2 {

    private OtpView2 view;

    public OtpPresenter2(OtpView2 view) {
        this.view = view;
    }


    public void updatePassword(UpdatePasswordRequest request) {
        if (view.isNetworkConnected()) {
            view.showProgress();

            BenefitsApiClient.getInstance().updatePassword(request, new BenefitPlanListCallback() {
                @Override
                public void onError(Throwable error) {
                    view.hideProgressDialog();
                    // A Throwable with a null or empty message only dismisses the progress dialog,
                    // and no error text is shown.
                    if (error.getMessage() != null && !TextUtils.isEmpty(error.getMessage())) {
                        view.showError(error.getMessage());
                    }
                }

                @Override
                public void onSuccess(BaseResponse response) {
                    view.hideProgressDialog();
                    if (response.isSuccess()) {
                        view.onUpdateSuccess();
                    } else {
                        // A failed response with no message likewise only hides the progress,
                        // leaving the screen unchanged.
                        if (response.getMessage() != null && !TextUtils.isEmpty(response.getMessage())) {
                            view.showError(response.getMessage());
                        }
                    }
                }
            });
        } else {
            view.showNoNetworkError();
        }
    }
}
