/*
 * Sits between the renewal screen and BenefitsApiClient. Each public method shows progress on the
 * view, starts one asynchronous request with the member id, and hides progress in both the error
 * and success callbacks before reporting. Loading passes the renewal info to showRenewalInfo when
 * the response carries one, and otherwise reports nothing. Renewing turns the response's success
 * flag into onRenewalResult. Errors in either call reach showError with the throwable's message,
 * which can be null.
 */
package com.melvilia.mybenefitswork.ui.account.membership_renewal;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.ProviderDetailCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.MembershipRenewalInfoResponse;

public class MembershipRenewalPresenter {

    /**
     * The only view this presenter reports to, fixed at construction.
     */
    private MembershipRenewalView view;

    public MembershipRenewalPresenter(MembershipRenewalView view) {
        this.view = view;
    }

    public void loadMembership(String memberId) {
        this.view.showProgress();
        /*get membership information*/
        BenefitsApiClient.getInstance().getMemberCards(memberId, new ProviderDetailCallback() {
            @Override
            public void onError(Throwable error) {
                MembershipRenewalPresenter.this.view.hideProgressDialog();
                MembershipRenewalPresenter.this.view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(MembershipRenewalInfoResponse response) {
                MembershipRenewalPresenter.this.view.hideProgressDialog();
                if (response.getMembershipRenewalInfo() != null) {
                    MembershipRenewalPresenter.this.view.showRenewalInfo(response.getMembershipRenewalInfo());
                }
            }
        });
    }

    public void renewMembership(String memberId) {
        this.view.showProgress();
        /*call for renew membership with member id*/
        BenefitsApiClient.getInstance().getInsuranceCards(memberId, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable error) {
                MembershipRenewalPresenter.this.view.hideProgressDialog();
                MembershipRenewalPresenter.this.view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                MembershipRenewalPresenter.this.view.hideProgressDialog();
                if (baseResponse.isSuccess()) {
                    MembershipRenewalPresenter.this.view.onRenewalResult(true);
                } else {
                    MembershipRenewalPresenter.this.view.onRenewalResult(false);
                }
            }
        });
    }
}
