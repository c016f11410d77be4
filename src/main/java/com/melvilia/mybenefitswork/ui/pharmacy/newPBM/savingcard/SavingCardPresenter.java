/*
 * Connects the saving-card screen to the benefits API. Each call shows a loading indicator on the
 * view, sends an asynchronous request, hides the indicator in both callbacks and then passes
 * either data or an error to the view.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.newPBM.savingcard;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.LabCallback;
import com.melvilia.core.service.callback.RewardCallback;
import com.melvilia.core.api.pharmacy.FlagResponse;
import com.melvilia.core.api.pharmacy.PharmacyResultsResponse;
import com.melvilia.core.webservice.request.pharmacy.ShareSavingCardRequest;
import com.melvilia.mybenefitswork.R;

public class SavingCardPresenter {

    private SavingCardView view;

    public SavingCardPresenter(SavingCardView view) {

        this.view = view;
    }

    /**
     * A successful response with null data is reported through showError with the
     * saving_card_data_error text, not passed to showResults.
     */
    public void fetchSavingCard(String token, final String cardID) {

        view.showProgress();
        BenefitsApiClient.getInstance().getProviderById(token, cardID, new RewardCallback() {
            @Override
            public void onError(Throwable th) {

                view.hideProgressDialog();
                view.showError(th.getMessage());
            }

            @Override
            public void onSuccess(PharmacyResultsResponse response) {

                view.hideProgressDialog();
                if (response.getData() != null) {

                    view.showResults(response.getData());
                } else {

                    view.showError(view.getActivityContext().getResources().getString(R.string.saving_card_data_error));
                }
            }
        });
    }

    /**
     * onError passes false for both share flags, and onSuccess passes the response's data flag as
     * the second one.
     */
    public void shareSavingCard(String token, ShareSavingCardRequest request) {

        view.showRxCardDialog();
        BenefitsApiClient.getInstance().shareSavingCard(token, request, new LabCallback() {
            @Override
            public void onError(Throwable th) {

                view.dismissRxCardDialog();
                view.onShareResult(false, false);
            }

            @Override
            public void onSuccess(FlagResponse response) {

                view.dismissRxCardDialog();
                view.onShareResult(false, response.getData());
            }
        });
    }
}
