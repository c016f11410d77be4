/*
 * Presenter that sends a provider nomination for a member to the benefits API and reports the
 * outcome to its NominateView. The caller shows progress before calling submitNomination. Both
 * callbacks hide the progress, then pass on either the error message or the response message.
 */
package com.melvilia.mybenefitswork.ui.providersearch.nominate;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.webservice.request.NominateProviderRequest;

public class NominatePresenter
{
    private NominateView view;

    public NominatePresenter(NominateView nominateView)
    {
        view = nominateView;
    }

    public void submitNomination(NominateProviderRequest request, String memberId)
    {
        BenefitsApiClient.getInstance().nominateProvider(memberId, request, new BenefitPlanListCallback()
        {
            @Override
            public void onError(Throwable error)
            {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse response)
            {
                view.hideProgressDialog();
                view.showSuccess(response.getMessage());
            }
        });
    }
}
