/*
 * Sends a new or edited card to the API and reports the outcome to a CardUpdateView. updateCard
 * shows progress and picks the add or edit endpoint from isEditCard. Both callbacks then handle
 * the result the same way. Every outcome hides the progress dialog first. The view then gets
 * either a success pair (onUpdateResult then onUpdateFinished) or a single showError.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api.response.CardUpdateResponse;

import okhttp3.RequestBody;

public class CardUpdatePresenter {
    private CardUpdateView view;

    public CardUpdatePresenter(CardUpdateView view) {
        this.view = view;
    }

    /**
     * The body is passed through unchanged; sessionID and body go to whichever endpoint isEditCard
     * selects, and the result arrives asynchronously through the callback.
     */
    public void updateCard(String sessionID, RequestBody body, boolean isEditCard) {
        this.view.showProgress();
        if (!isEditCard) {
            BenefitsApiClient.getInstance().addCard(sessionID, body, new BenefitPlanListCallback() {
                @Override
                public void onError(Throwable e) {
                    CardUpdatePresenter.this.view.hideProgressDialog();
                    CardUpdatePresenter.this.view.showError(e.getMessage());
                }

                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    CardUpdatePresenter.this.view.hideProgressDialog();
                    // The response is cast to CardUpdateResponse but read only through
                    // BaseResponse methods. A response of another type would fail here with a
                    // ClassCastException.
                    BaseResponse response = (CardUpdateResponse) baseResponse;
                    // onUpdateResult is reached only on success, so it always receives true. A
                    // failed update instead passes the server's message to showError and does not
                    // call onUpdateFinished.
                    if (response.isSuccess()) {
                        CardUpdatePresenter.this.view.onUpdateResult(response.isSuccess());
                        CardUpdatePresenter.this.view.onUpdateFinished();
                    } else {
                        CardUpdatePresenter.this.view.showError(response.getMessage());
                    }
                }
            });
        } else {
            // Same handling as the add branch above; only the endpoint differs.
            BenefitsApiClient.getInstance().editCard(sessionID, body, new BenefitPlanListCallback() {
                @Override
                public void onError(Throwable e) {
                    CardUpdatePresenter.this.view.hideProgressDialog();
                    CardUpdatePresenter.this.view.showError(e.getMessage());
                }

                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    CardUpdatePresenter.this.view.hideProgressDialog();
                    BaseResponse response = (CardUpdateResponse) baseResponse;
                    if (response.isSuccess()) {
                        CardUpdatePresenter.this.view.onUpdateResult(response.isSuccess());
                        CardUpdatePresenter.this.view.onUpdateFinished();
                    } else {
                        CardUpdatePresenter.this.view.showError(response.getMessage());
                    }
                }
            });
        }
    }
}
