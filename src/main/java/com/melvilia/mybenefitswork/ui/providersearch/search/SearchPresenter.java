/*
 * Requests procedure categories, their sub-categories and provider search results from the shared
 * BenefitsApiClient and hands each result, or the error message, to a DentalProcedureView. The
 * auth token is passed into every call rather than kept. loadCategories and searchProviders show
 * progress before the request and hide it in both callbacks. loadSubCategories starts no progress
 * itself but hides it on error.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitDetailsCallback;
import com.melvilia.core.service.callback.ProcedureCategoryCallback;
import com.melvilia.core.api2.ProviderDetailsListResponse;
import com.melvilia.core.model.ProcedureCategory;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.mybenefitswork.ui.providersearch.dental_procedure.DentalProcedureView;

import java.util.ArrayList;

public class SearchPresenter {

    /**
     * Callbacks read this field when a response arrives, so the view it holds at that time
     * receives the result.
     */
    public DentalProcedureView view;

    public SearchPresenter(DentalProcedureView view) {
        this.view = view;
    }

    public void loadCategories(String authToken) {
        view.showProgress();
        BenefitsApiClient.getInstance().getProcedureCategories(authToken, new ProcedureCategoryCallback() {
            @Override
            public void onError(Throwable exception) {
                view.hideProgressDialog();
                // The message is shown as is; a throwable without a message passes null to
                // showMessage.
                view.showMessage(exception.getMessage());
            }

            @Override
            public void onSuccess(ProcedureCategory response) {
                view.hideProgressDialog();
                view.showCategories(response.getCategoryList());
            }
        });
    }

    public void loadSubCategories(String authToken, int categoryId) {

        BenefitsApiClient.getInstance().getProcedureCategoriesByType(authToken, categoryId, new ProcedureCategoryCallback() {
            @Override
            public void onError(Throwable exception) {
                view.hideProgressDialog();
                view.showMessage(exception.getMessage());
            }

            @Override
            public void onSuccess(ProcedureCategory response) {
                ArrayList<ProcedureCategory> subCategories = response.getCategoryList();

                // Null and empty lists are treated alike: a response with 0 entries calls
                // hideSubCategory, and one with 3 passes all 3 to showSubCategories.
                if (subCategories != null && subCategories.size() > 0) {
                    view.showSubCategories(subCategories);
                } else {
                    view.hideSubCategory();
                }
            }
        });
    }

    public void searchProviders(ProviderSearchRequest request, String authToken) {
        view.showProgress();
        BenefitsApiClient.getInstance().searchProviders(authToken, request, new BenefitDetailsCallback() {
            @Override
            public void onError(Throwable exception) {
                view.hideProgressDialog();
                view.showMessage(exception.getMessage());
            }

            @Override
            public void onSuccess(ProviderDetailsListResponse response) {
                view.hideProgressDialog();
                // The list is passed on without a null or empty check, so the view handles the
                // case of zero providers.
                view.showProviderDetails(response.getProviderDetailsList());
            }
        });
    }
}
