/*
 * Callbacks FavoriteProvidersPresenter uses to deliver the provider list, an error message, or
 * confirmation that a favorite was removed.
 */
package com.melvilia.mybenefitswork.ui.more.favoriteproviders;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.ProviderDetails;

import java.util.ArrayList;

public interface FavoriteProvidersView extends BaseView {
    void showProviders(ArrayList<ProviderDetails> providers);
    void showError(String errorMessage);
    void onFavoriteRemoved();
}
