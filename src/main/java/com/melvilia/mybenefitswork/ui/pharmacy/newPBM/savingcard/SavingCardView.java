/*
 * Callbacks the saving-card presenter uses to deliver fetched card results, error text and the
 * outcome of sharing a card.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.newPBM.savingcard;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.pharmacy.PharmacyResults;

public interface SavingCardView extends BaseView {

    void showResults(PharmacyResults pharmacyResults);
    void showError(String error);
    void onShareResult(boolean status, boolean showError);
}
