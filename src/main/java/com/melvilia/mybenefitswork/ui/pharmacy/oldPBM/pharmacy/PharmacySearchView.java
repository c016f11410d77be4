/*
 * The screen the drug price presenter drives: it shows the provider list, error messages and the
 * home delivery link with its price.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.pharmacy;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.ProviderDetails;

import java.util.ArrayList;

public interface PharmacySearchView extends BaseView {

    void showProviders(ArrayList<ProviderDetails> providers);
    void showError(String errorMessage);
    void showHomeDeliveryUrl(String amount, String link, boolean showStar);
}
