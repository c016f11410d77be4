/*
 * Defines the callbacks a dashboard presenter uses to push providers, banners, benefits, refresh,
 * loading and error states, and save results into a screen, on top of the shared base view
 * contract.
 */
package app.dashboard;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.Banner;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.ProviderDetails;

import java.util.ArrayList;

public interface ProviderView extends BaseView {
    void showProviders(ArrayList<ProviderDetails> list);

    void showMoreProviders(ArrayList<ProviderDetails> list);

    void showBanners(ArrayList<Banner> banners);

    void showBenefits(ArrayList<Benefit> benefits);

    void showEmptyState(); // show empty view

    void showMessage(String error);

    void setRefreshing(boolean refreshing);

    void hideLoading();

    void showError();

    /** The dashboard has loaded: its benefits show, with no pre-registration countdown. */
    void showNoHomeDelivery();

    void showResult(Boolean isSaved, String errorMsg);
}
