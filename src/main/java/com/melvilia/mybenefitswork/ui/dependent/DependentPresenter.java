/*
 * Runs three server calls for one dependent, add, delete and invite, and each follows the same
 * steps. It shows progress on the view, calls the shared BenefitsApiClient instance with the
 * caller's bearer token and request, then hides progress in the callback and either reports the
 * outcome or shows a message. The presenter keeps only the view it was built with, so every result
 * goes back to that AddDependentView. Add and delete take the same AddDependentRequest type, while
 * invite takes an InviteDependentRequest.
 */
package com.melvilia.mybenefitswork.ui.dependent;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.DependentResponse;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.webservice.request.AddDependentRequest;
import com.melvilia.core.webservice.request.InviteDependentRequest;

/**
 * Adds, deletes and invites one dependent through the API client for AddDependentActivity.
 */
public class DependentPresenter {

    /**
     * Receives the progress, messages and outcomes of every call; it is set once, in the
     * constructor.
     */
    private final AddDependentView view;

    public DependentPresenter(AddDependentView view) {
        this.view = view;
    }

    public void addDependent(String bearerToken, AddDependentRequest request) {
        view.showProgress();
        // Both callback branches hide progress first, so neither a refused nor a failed call
        // leaves the progress dialog showing.
        BenefitsApiClient.getInstance().addDependent(bearerToken, request, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                view.hideProgressDialog();
                if (response.isSuccess()) {
                    // The result is handed on as a DependentResponse, so the add call's success
                    // response must be of that type for this cast to succeed.
                    view.onAddDependentResponse((DependentResponse) response);
                } else {
                    // A refusal from the server arrives through onSuccess with isSuccess() false;
                    // only its message is shown and no outcome method is called.
                    view.showMessage(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                view.hideProgressDialog();
                // Failures reported through onError show the throwable's message, which Throwable
                // allows to be null.
                view.showMessage(t.getMessage());
            }
        });
    }

    public void deleteDependent(String bearerToken, AddDependentRequest request) {
        view.showProgress();
        BenefitsApiClient.getInstance().deleteDependent(bearerToken, request, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                view.hideProgressDialog();
                if (response.isSuccess()) {
                    // A deletion brings no data back; the view is only told that it happened.
                    view.onDependentDeleted();
                } else {
                    view.showMessage(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                view.hideProgressDialog();
                view.showMessage(t.getMessage());
            }
        });
    }

    public void inviteDependent(String bearerToken, InviteDependentRequest request) {
        view.showProgress();
        BenefitsApiClient.getInstance().inviteDependent(bearerToken, request, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                view.hideProgressDialog();
                if (response.isSuccess()) {
                    // A successful invite ends the screen through the view instead of updating
                    // what it shows.
                    view.finishWithStatus();
                } else {
                    view.showMessage(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                view.hideProgressDialog();
                view.showMessage(t.getMessage());
            }
        });
    }
}
