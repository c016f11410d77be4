/*
 * Callbacks that push procedure categories, sub-categories, provider details and messages into the
 * screen, or hide the sub-category selector.
 */
package com.melvilia.mybenefitswork.ui.providersearch.dental_procedure;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.ProcedureCategory;
import com.melvilia.core.model.ProviderDetails;

import java.util.ArrayList;

public interface DentalProcedureView extends BaseView {

    void showCategories(ArrayList<ProcedureCategory> categories);

    void showProviderDetails(ArrayList<ProviderDetails> providerDetails);

    void showSubCategories(ArrayList<ProcedureCategory> subCategories);

    void hideSubCategory();

    void showMessage(String message);
}
