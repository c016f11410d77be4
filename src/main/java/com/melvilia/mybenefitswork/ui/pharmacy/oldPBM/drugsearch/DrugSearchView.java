/*
 * Contract that the drug-search presenter uses to report back to its screen: errors, loaded tablet
 * or liquid drug details with their unit and package sizes, name suggestions, and the result of
 * the eligibility check.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.core.model.oldPBM.OldPBMDrugAttestation;
import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;

import java.util.ArrayList;

public interface DrugSearchView extends BaseView {

    void showError(String message);

    void onTabletDrugLoaded(OldPBMDrugDetails drugDetails, String unit);

    void onLiquidDrugLoaded(OldPBMDrugDetails drugDetails, ArrayList<DrugPackageSize> packageSizes, String unit);

    void showDrugSuggestions(ArrayList<OldPBMDrugDetails> drugs);

    void onEligibilityChecked(boolean isEligibilityAvailable, OldPBMDrugAttestation attestation);

}
