/*
 * Sends the screen's three network requests through the shared BenefitsApiClient and hands each
 * result to the view. Every call passes the bearer token as the session. Every error path hides
 * progress and shows the exception's message. The activity shows progress before each call, and
 * each callback hides it before updating the screen.
 */
package com.melvilia.mybenefitswork.ui.dependent.details.compass;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.CompassBenefitDetailsResponse;
import com.melvilia.core.api2.CompassFieldValuesResponse;
import com.melvilia.core.model.CompassBenefitDetails;
import com.melvilia.core.webservice.request.CompassFieldValuesRequest;

public class CompassBenefitDetailsPresenter {
    private CompassBenefitDetailsView view;

    public CompassBenefitDetailsPresenter(CompassBenefitDetailsView view) {
        this.view = view;
    }

    /**
     * Sends the details through updateBenefitDetails and shows the details in the reply; the
     * activity calls it with identity fields only.
     */
    public void saveDetails(CompassBenefitDetails details, String session) {
        BenefitsApiClient.getInstance().updateBenefitDetails(session, details, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable e) {
                view.hideProgressDialog();
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Assumes the client replies with this subtype; any other type would throw a
                // ClassCastException.
                CompassBenefitDetailsResponse detailsResponse = (CompassBenefitDetailsResponse) response;
                view.hideProgressDialog();
                view.showBenefitDetails(detailsResponse.getCompassBenefitDetails());
            }
        });
    }

    public void fetchFieldValues(CompassFieldValuesRequest request, String session) {
        BenefitsApiClient.getInstance().getCompassFieldValues(request, session, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable e) {
                view.hideProgressDialog();
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Hidden before showFieldValues, which then starts new progress for its own
                // follow-up request.
                view.hideProgressDialog();
                CompassFieldValuesResponse fieldValuesResponse = (CompassFieldValuesResponse) response;
                view.showFieldValues(fieldValuesResponse.getCompassFieldValues());
            }
        });
    }

    /**
     * Submits the edited details; on success the server's message is shown.
     */
    public void addDetails(CompassBenefitDetails details, String session) {
        BenefitsApiClient.getInstance().saveCompassBenefitDetails(session, details, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable e) {
                view.hideProgressDialog();
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                view.hideProgressDialog();
                view.showSuccess(response.getMessage());
            }
        });
    }
}
