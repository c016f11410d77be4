/*
 * Callbacks that PharmacyPresenter uses to hand results, errors and form state to the screen,
 * adding pharmacy-specific methods to BaseView.
 */
package app.pharmacy.drug;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.DrugAttestation;
import com.melvilia.core.model.DrugDetails;
import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.core.model.pharmacy.ZenviLio;
import com.melvilia.core.model.pharmacy.PharmacyResults;

import java.util.ArrayList;

public interface PharmacyView extends BaseView {
    void setZipCode(String zipCode);
    void onZenviLioUpdated(boolean success);
    /**
     * format is "GM" or "ML" from the presenter, and packageSizes holds at least one entry.
     */
    void showDrugPackageSizes(DrugDetails drugDetails, ArrayList<DrugPackageSize> packageSizes, String format);
    void showZenviLio(ArrayList<ZenviLio> list);
    void showSingleDrugPackage(DrugDetails details, String packgeSize);
    void onZenviLioAdded(boolean success);
    void showNoHomeDelivery();
    void showError(String msg);
    void showNoLocation();
    void displayPharmacyResults(ArrayList<PharmacyResults> results);
    void showDrugSearchResults(ArrayList<DrugDetails> results);
    /**
     * drugAtteStation is null whenever required is false.
     */
    void showAttestation(boolean required, DrugAttestation drugAtteStation);
    /**
     * isGeneric tells whether the price is the generic one or the brand one.
     */
    void showHomeDeliveryPrices(String price, String url, boolean isGeneric);
}
