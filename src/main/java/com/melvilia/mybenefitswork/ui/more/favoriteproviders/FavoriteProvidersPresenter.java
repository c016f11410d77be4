/*
 * Sends favorite-provider requests through the shared BenefitsApiClient and reports results to a
 * FavoriteProvidersView. loadFavorites fetches the list and passes it to showProviders.
 * removeFavorite posts an unfavorite for one provider id and calls onFavoriteRemoved on success.
 * Both paths hide the progress dialog the view showed before the call.
 */
package com.melvilia.mybenefitswork.ui.more.favoriteproviders;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.ProviderSearchResponse;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.MessageHeaderCallback;
import com.melvilia.core.webservice.request.FavoriteProviderRequest;
import com.melvilia.core.webservice.request.GetFavoriteProvidersRequest;

public class FavoriteProvidersPresenter {
    private FavoriteProvidersView view;

    public FavoriteProvidersPresenter(FavoriteProvidersView view) {
        this.view = view;
    }

    /**
     * The sessionId is passed unchanged to the client; the activity supplies its bearer token
     * here.
     */
    public void loadFavorites(GetFavoriteProvidersRequest request, String sessionId) {
        BenefitsApiClient.getInstance().getFavoriteProviders(request, sessionId,new MessageHeaderCallback() {
            @Override
            public void onSuccess(ProviderSearchResponse response) {
                    view.hideProgressDialog();
                    view.showProviders(response.getProviderDetailsList());
            }

            @Override
            public void onError(Throwable error) {
                // On failure the error alert is shown before progress is hidden, the reverse of
                // the order in the other callbacks.
                view.showError(error.getMessage());
                view.hideProgressDialog();
            }
        });
    }

    public void removeFavorite(String providerId, String session) {
        FavoriteProviderRequest saveFavoriteRequest = new FavoriteProviderRequest();
        saveFavoriteRequest.setProviderId(providerId);
        // Sending isFavorite false is what marks this provider as removed from favorites.
        saveFavoriteRequest.setIsFavorite(false);
        BenefitsApiClient.getInstance().saveFavoriteProvider(session, saveFavoriteRequest,
                new BenefitPlanListCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        view.hideProgressDialog();
                            // The view is told only that removal succeeded; it must track which
                            // position was removed.
                            view.onFavoriteRemoved();
                    }

                    @Override
                    public void onError(Throwable error) {
                        view.hideProgressDialog();
                        view.showError(error.getMessage());
                    }
                });
    }
}
