/*
 * Finds pharmacies for a search request, prices one drug at every pharmacy found in a single batch
 * call, and then hands the priced list to the view. The first price pass uses the drug's own NDC
 * and builds the provider list. If the drug has a generic alternative NDC, a second pass prices
 * that NDC at the same pharmacies and adds the generic price to each provider. `search` stores the
 * benefit code, day supply, quantity and drug in fields. The request builder and the asynchronous
 * callbacks read those fields, and the `useGenericNdc` flag tells the callbacks which pass they
 * are in.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.pharmacy;

import android.text.TextUtils;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.DrugPriceCallback;
import com.melvilia.core.service.callback.PharmacyListCallback;
import com.melvilia.core.api2.PharmacyPrice;
import com.melvilia.core.api2.PharmacyPriceListResponse;
import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.core.model.Pharmacy;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;
import com.melvilia.core.webservice.request.DrugPriceRequest;
import com.melvilia.core.webservice.request.DrugPriceRequestList;
import com.melvilia.core.webservice.request.PharmacySearchRequest;

import java.util.ArrayList;
import java.util.Iterator;

public class PharmacyPricePresenter {

    /**
     * Holds the merged result for the current search. It is rebuilt on each first pass, changed in
     * place by the generic pass, and then passed to the view.
     */
    private ArrayList<ProviderDetails> providers = new ArrayList<>();
    PharmacySearchView view;
    private OldPBMDrugDetails drug;
    private String benefitCode;
    private int daySupply;
    private float quantity;
    /**
     * Picks the NDC that `buildPriceRequests` puts in each request and the branch the price
     * callback takes. It is false for the first pass and true for the generic pass.
     */
    private boolean useGenericNdc;

    public PharmacyPricePresenter(PharmacySearchView view) {
        this.view = view;
    }


    /**
     * Stores the pricing inputs before the asynchronous pharmacy lookup starts, because the
     * callbacks read them from fields rather than from parameters. A request with a zip goes to
     * `searchPharmacies`; otherwise it goes to `searchPharmaciesByZip`.
     */
    public void search(final PharmacySearchRequest request, final int daySupply, final float quantity, final OldPBMDrugDetails drug, final boolean searchGeneric, final DrugPackageSize drugPackageSize) {
        this.benefitCode = request.getBenefitCode();
        this.daySupply = daySupply;
        this.quantity = quantity;
        this.drug = drug;
        if (request.getZip() != null) {
            BenefitsApiClient.getInstance().searchPharmacies(request, new PharmacyListCallback() {
                @Override
                public void onError(Throwable error) {
                    view.hideProgressDialog();
                    view.showError(error.getMessage());
                }

                @Override
                public void onSuccess(ArrayList<Pharmacy> results) {
                    // The flag must be reset before `buildPriceRequests` runs, because it reads
                    // the flag to choose the NDC.
                    useGenericNdc = false;
                    fetchPrices(results, buildPriceRequests(results));
                }
            });
        } else {
            BenefitsApiClient.getInstance().searchPharmaciesByZip(request, new PharmacyListCallback() {
                @Override
                public void onError(Throwable error) {
                    view.hideProgressDialog();
                    view.showError(error.getMessage());
                }

                @Override
                public void onSuccess(ArrayList<Pharmacy> results) {
                    useGenericNdc = false;
                    fetchPrices(results, buildPriceRequests(results));
                }
            });
        }

    }

    /**
     * Builds one request per pharmacy, in result order, keyed by the pharmacy's taid as the NCPDP
     * id. Every request shares the stored benefit code, day supply and quantity. Empty results
     * give an empty list.
     */
    private ArrayList<DrugPriceRequest> buildPriceRequests(ArrayList<Pharmacy> results) {
        ArrayList<DrugPriceRequest> priceRequests = new ArrayList<>();
        for (Pharmacy pharmacy : results) {
            DrugPriceRequest priceRequest = new DrugPriceRequest();
            priceRequest.setPharmacyNCPDPId(pharmacy.getTaid());
            priceRequest.setNdc(useGenericNdc ? drug.getGenericAltNdc() : drug.getNdc());
            priceRequest.setBenefitCode(benefitCode);
            priceRequest.setDaySupply(daySupply);
            priceRequest.setQuantity(quantity);
            priceRequests.add(priceRequest);
        }
        return priceRequests;
    }

    /**
     * Sends every request in one batch, so a single response holds the prices for all the
     * pharmacies.
     */
    private void fetchPrices(final ArrayList<Pharmacy> pharmacies, ArrayList<DrugPriceRequest> priceRequests) {
        DrugPriceRequestList priceRequestList = new DrugPriceRequestList();
        priceRequestList.setPriceRequestList(priceRequests);
        BenefitsApiClient.getInstance().getDrugPriceList(priceRequestList, new DrugPriceCallback() {
            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(PharmacyPriceListResponse response) {
                // The first pass prices the drug's NDC; a second pass prices the generic alternative, if there is one.
                if (!useGenericNdc) {
                    addProviders(drug, pharmacies, response.getPriceResponses());
                    // Only a non-empty generic NDC starts the second pass; otherwise the
                    // first-pass list is filtered and published right away.
                    if (drug.getGenericAltNdc() != null && !TextUtils.isEmpty(drug.getGenericAltNdc())) {
                        useGenericNdc = true;
                        // Reuses the same pharmacy list, so the generic prices line up with the
                        // providers just built.
                        fetchPrices(pharmacies, buildPriceRequests(pharmacies));
                    } else {
                        removeUnpriced();
                        publishResults();
                    }
                } else {
                    applyGenericPrices(drug, response.getPriceResponses());
                }
            }
        });
    }

    /**
     * For each provider, takes the first successful, non-null price whose pharmacy id matches the
     * provider's NCPDP id. Providers with no match keep their generic price unset, and the label
     * name is set either way.
     */
    private void applyGenericPrices(OldPBMDrugDetails drug, ArrayList<PharmacyPrice> priceResponses) {
        for (int i = 0; i < providers.size(); i++) {
            ProviderDetails provider = providers.get(i);
            provider.setFullGenericDrugName(drug.getGenericAltLabelName());
            for (PharmacyPrice price : priceResponses) {
                if (price != null && price.isSuccess()) {
                    if (provider.getNCPDPId().equals(price.getPharmacyNcpdpId())) {
                        provider.setGenericPrice(price.getPriceString());
                        break;
                    }
                }
            }
            providers.set(i, provider);
        }
        removeUnpriced();
        publishResults();
    }

    /**
     * Clears the previous results, then copies each pharmacy's contact fields into a new provider.
     * It attaches the first successful price response whose pharmacy id matches the pharmacy's
     * taid.
     */
    private void addProviders(OldPBMDrugDetails drug, ArrayList<Pharmacy> pharmacies, ArrayList<PharmacyPrice> priceResponses) {
        providers.clear();
        for (int i = 0; i < pharmacies.size(); i++) {
            Pharmacy pharmacy = pharmacies.get(i);
            ProviderDetails provider = new ProviderDetails();
            provider.setNCPDPId(pharmacy.getTaid());
            provider.setProviderName(pharmacy.getProviderName());
            provider.setFacilityName(pharmacy.getFacilityName());
            provider.setAddress1(pharmacy.getAddressLine1());
            provider.setAddress2(pharmacy.getAddressLine2());
            provider.setCity(pharmacy.getCity());
            provider.setState(pharmacy.getState());
            provider.setZip(pharmacy.getZip());
            provider.setPhone(pharmacy.getPhone());
            provider.setDistance(pharmacy.getDistance());
            provider.setOpenTime(pharmacy.getOpenHours());
            provider.setFullDrugName(drug.getLabelName());
            for (PharmacyPrice price : priceResponses) {
                if (price.isSuccess() && pharmacy.getTaid().equals(price.getPharmacyNcpdpId())) {
                    provider.setPrice(price.getPriceString());
                    break;
                }
            }
            providers.add(provider);
        }
    }

    /**
     * Drops a provider only when both the price and the generic price strings equal "0.0". For
     * example, a price of "12.50" with a generic price of "0.0" keeps the provider.
     */
    private void removeUnpriced() {
        Iterator iter = providers.iterator();
        while (iter.hasNext()) {
            ProviderDetails provider = (ProviderDetails) iter.next();
            if (provider.getPrice().equals("0.0") && provider.getGenericPrice().equals("0.0")) {
                iter.remove();
            }
        }
    }

    /**
     * The progress dialog is hidden before the list is shown, on both the single-pass and the
     * two-pass paths.
     */
    private void publishResults() {
        view.hideProgressDialog();
        view.showProviders(providers);
    }
}
