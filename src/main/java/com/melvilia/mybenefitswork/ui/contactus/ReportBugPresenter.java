/*
 * Sends a bug report through BenefitsApiClient and turns the outcome into view calls. Progress is
 * shown before the request and hidden first in either callback. A transport error shows the
 * throwable's message, an unsuccessful response shows the server message, and only a successful
 * one reaches onReportSent.
 */
package com.melvilia.mybenefitswork.ui.contactus;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.webservice.request.ReportBugRequest;

public class ReportBugPresenter {

    private final ReportBugView view;

    public ReportBugPresenter(ReportBugView view) {
        this.view = view;
    }

    /**
     * storedSession is passed straight through as the token argument of reportBug.
     */
    public void sendReport(ReportBugRequest request, String storedSession) {
        view.showProgress();
        BenefitsApiClient.getInstance().reportBug(storedSession, request, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable throwable) {
                view.hideProgressDialog();
                view.showError(throwable.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                view.hideProgressDialog();
                if (response.isSuccess()) {
                    view.onReportSent(response);
                } else {
                    view.showError(response.getMessage());
                }
            }
        });
    }
}
