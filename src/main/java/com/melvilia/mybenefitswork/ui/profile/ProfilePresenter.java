/*
 * Fetches a member's payment information for a ProfileView. loadPaymentInformation shows progress
 * and asks BenefitsApiClient for member details, and the callback hides progress before passing
 * the result to showPaymentInformation, showFailure or showError.
 */
package com.melvilia.mybenefitswork.ui.profile;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.AccountCallback;
import com.melvilia.core.api2.PaymentInformationResponse;

public class ProfilePresenter {

    private ProfileView view;

    public ProfilePresenter(ProfileView view) {
        this.view = view;
    }

    public void loadPaymentInformation(String memberId) {
        view.showProgress();
        BenefitsApiClient.getInstance().getMemberDetails(memberId, new AccountCallback() {
            @Override
            public void onError(Throwable throwable) {
                view.hideProgressDialog();
                // getMessage() can be null for a throwable created without a message, and that
                // null is passed on to showError.
                view.showError(throwable.getMessage());
            }

            @Override
            public void onSuccess(PaymentInformationResponse paymentInformationResponse) {
                view.hideProgressDialog();
                // A delivered response can still report isSuccess() false, and its message then
                // goes to showFailure.
                if (paymentInformationResponse.isSuccess()) {
                    view.showPaymentInformation(paymentInformationResponse.getPaymentInformation());
                } else {
                    view.showFailure(paymentInformationResponse.getMessage());
                }
            }
        });
    }
}
