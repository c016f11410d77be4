/*
 * Finds up to 20 nearby pharmacies for a drug, gets each one's price in batches of 10 and hands
 * the priced list to a PharmacySearchView. search starts the work. Its pharmacy callback sends the
 * price batches and, in most cases, a home delivery lookup. When every batch of a round has
 * answered, loadPrices either builds providers from brand prices or merges generic prices into
 * them. The useGenericNdc flag decides whether another round follows, so a drug with a generic
 * alternative gets a second round of requests before filterAndShow shows the results and the home
 * delivery link.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.pharmacy;

import android.text.TextUtils;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.ExpressScriptsCallback;
import com.melvilia.core.service.callback.ExpressScriptsListCallback;
import com.melvilia.core.service.callback.PharmacyListCallback;
import com.melvilia.core.api2.EsiDrugPriceEntry;
import com.melvilia.core.api2.EsiDrugPriceResponse;
import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.core.model.HomeDeliveryDetails;
import com.melvilia.core.model.Pharmacy;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.webservice.request.DrugPriceRequestList;
import com.melvilia.core.webservice.request.PharmacySearchRequest;
import com.melvilia.core.webservice.request.pharmacy.oldPBM.OldPBMHomeDeliveryRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the state of one search across asynchronous callbacks: responses arrive one at a time, and
 * each callback reads and updates the fields below.
 */
public class DrugPriceSearchPresenter {

    PharmacySearchView view;
    /**
     * Supplies the stored member whose group id goes into the home delivery request.
     */
    private AppPreferences pharmacyUtils;
    /**
     * Days of supply from search; the home delivery request sends the larger of this and 90.
     */
    private int daysSupply;
    /**
     * Quantity sent with every pharmacy price request.
     */
    private float quantity;
    private OldPBMDrugDetails drugDetails;
    /**
     * Rows shown to the view. They are built in the brand round and then given generic prices in
     * place, so the same objects carry both prices.
     */
    private ArrayList<ProviderDetails> providers = new ArrayList<>();
    /**
     * Lets a status 500 show its error only once, even when several batches fail.
     */
    private boolean errorShown;
    /**
     * Pharmacies being priced, at most 20 per search result; its size sets how many batches make
     * up a round.
     */
    private ArrayList<Pharmacy> pharmacies;
    /**
     * Price entries gathered from every batch of the current round; cleared before the generic
     * round starts.
     */
    private ArrayList<EsiDrugPriceEntry> priceResults = new ArrayList<>();
    /**
     * Home delivery prices per NDC; empty until that lookup succeeds, then replaced by its
     * response.
     */
    private ArrayList<EsiDrugPriceResponse> homeDeliveryResults = new ArrayList<>();
    /**
     * Set from the pets flag. It picks between the home delivery link and a tracked "NO" event,
     * and it is sent as the pets flag of each price request.
     */
    private boolean noHomeDelivery;
    /**
     * NDC priced in the brand round; set to "0" when the drug needs an eligibility check.
     */
    private String drugNdc;
    private DrugPackageSize packageSize;
    private boolean drugEligibilityRequired;
    /**
     * Chooses which NDC the next price round uses and what loadPrices does with its results; it is
     * switched between rounds.
     */
    private boolean useGenericNdc;
    /**
     * Batches answered in the current round, compared with the batch count to know when the round
     * is complete.
     */
    private int batchesReturned;


    public DrugPriceSearchPresenter(PharmacySearchView view) {

        pharmacies = new ArrayList<>();
        errorShown = false;
        this.view = view;
        // Preferences come from the view's activity context, so the view must be able to supply
        // one when the presenter is created.
        pharmacyUtils = AppPreferences.getInstance(view.getActivityContext());
    }

    /**
     * Runs once per round, after every batch has answered. In the brand round it builds providers
     * with brand prices, and if the drug has a generic alternative it sets useGenericNdc so that
     * filterAndShow starts a generic round. In the generic round it merges generic prices instead.
     */
    private void loadPrices() {
        if (useGenericNdc) {
            mergeGenericPrices(drugDetails, pharmacies, priceResults);
        } else {
            addProvidersWithPrices(drugDetails, pharmacies, priceResults);
            if (drugDetails.getEsiGenericAltNdc() != null && !TextUtils.isEmpty(drugDetails.getEsiGenericAltNdc()))
                useGenericNdc = true;
            filterAndShow();
        }
    }

    /**
     * Adds generic prices to the providers and ends the generic round by clearing useGenericNdc,
     * so the following filterAndShow shows results instead of fetching again.
     */
    private void mergeGenericPrices(OldPBMDrugDetails drugDetails, ArrayList<Pharmacy> pharmacies,
                                    ArrayList<EsiDrugPriceEntry> results) {
        useGenericNdc = false;
        // Providers are empty when no brand round built them, as when the drug needs an
        // eligibility check and the first round was already generic; in that case they are built
        // from the pharmacies here.
        if(providers.isEmpty()) {
            for (int i = 0; i < pharmacies.size(); i++) {
                Pharmacy p = pharmacies.get(i);
                ProviderDetails provider = new ProviderDetails();
                provider.setNCPDPId(p.getTaid());
                provider.setProviderName(p.getProviderName());
                provider.setFacilityName(p.getFacilityName());
                provider.setAddress1(p.getAddressLine1());
                provider.setAddress2(p.getAddressLine2());
                provider.setCity(p.getCity());
                provider.setState(p.getState());
                provider.setZip(p.getZip());
                provider.setPhone(p.getPhone());
                provider.setDistance(p.getDistance());
                provider.setOpenTime(p.getOpenHours());
                provider.setFullDrugName(drugDetails.getLabelName());
                providers.add(provider);
            }
        }
        for (int i = 0; i < providers.size(); i++) {
            ProviderDetails provider = providers.get(i);
            provider.setFullGenericDrugName(drugDetails.getGenericAltLabelName());
            // The first entry whose npi equals the provider's NCPDP id wins, and null entries are
            // skipped; a provider with no match keeps whatever generic price it already had.
            for (EsiDrugPriceEntry result : results) {
                if (result == null)
                    continue;
                if (provider.getNCPDPId().equals(result.getNpi())) {
                    provider.setGenericPrice(result.getDrugPrice().getPrice());
                    break;
                }
            }
            providers.set(i, provider);
        }

        filterAndShow();
    }

    /**
     * Appends one provider per pharmacy, copying its contact details and the drug label name. A
     * provider is added even when no price entry matches; filterAndShow decides later which ones
     * to drop.
     */
    private void addProvidersWithPrices(OldPBMDrugDetails drugDetails, ArrayList<Pharmacy> pharmacies,
                                        ArrayList<EsiDrugPriceEntry> results) {

        for (int i = 0; i < pharmacies.size(); i++) {
            Pharmacy p = pharmacies.get(i);
            ProviderDetails provider = new ProviderDetails();
            provider.setNCPDPId(p.getTaid());
            provider.setProviderName(p.getProviderName());
            provider.setFacilityName(p.getFacilityName());
            provider.setAddress1(p.getAddressLine1());
            provider.setAddress2(p.getAddressLine2());
            provider.setCity(p.getCity());
            provider.setState(p.getState());
            provider.setZip(p.getZip());
            provider.setPhone(p.getPhone());
            provider.setDistance(p.getDistance());
            provider.setOpenTime(p.getOpenHours());
            provider.setFullDrugName(drugDetails.getLabelName());

            // The pharmacy taid is matched against the entry npi, and the first match sets the
            // brand price.
            for (EsiDrugPriceEntry result : results) {
                if (p.getTaid().equals(result.getNpi())) {
                    provider.setPrice(result.getDrugPrice().getPrice());
                    break;
                }
            }
            providers.add(provider);
        }
    }

    /**
     * A null price or link counts as no home delivery and is only tracked; otherwise the link is
     * shown and tracked as available.
     */
    private void showHomeDeliveryLink(String price, String link, boolean showStar) {
        if (price == null || link == null) {
            MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", String.format("%s", "NO"), "home_delivery_available");
        } else {
            view.showHomeDeliveryUrl(price, link, showStar);
            MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", String.format("%s", "YES"), "home_delivery_available");
        }
    }

    /**
     * Builds one batch request from the pharmacy ids, the quantity, the pets flag and the current
     * round's NDC: the generic alternative when useGenericNdc is set, otherwise drugNdc.
     */
    private DrugPriceRequestList buildPriceRequest(ArrayList<Pharmacy> pharmacies) {
        DrugPriceRequestList request = new DrugPriceRequestList();
        ArrayList<String> npis = new ArrayList<>();
        for (Pharmacy p : pharmacies) {
            npis.add(p.getTaid());
        }
        request.setNdc(useGenericNdc ? packageSize.getGenericAltNdc() : drugNdc);
        request.setNpis(npis);
        request.setQuantity(quantity);
        request.setPets(noHomeDelivery);

        return request;
    }

    /**
     * Sends one batch. Successful entries collect in priceResults, and only the batch that
     * completes the round calls loadPrices. A status 500 reports its error once. Any other
     * response without entries ends loading and shows the providers built so far.
     */
    private void requestPrices(DrugPriceRequestList request, final int endIndex) {
        BenefitsApiClient.getInstance().getDrugPriceComparison(request, new ExpressScriptsCallback() {
            @Override
            public void onError(Throwable t) {
                view.hideProgressDialog();
                view.showError(t.getMessage());
            }

            @Override
            public void onSuccess(EsiDrugPriceResponse response) {

                if (response.getSuccessful() != null) {
                    priceResults.addAll(response.getSuccessful());

                    // Prices load once, when every batch of 10 pharmacies has returned.
                    batchesReturned++;
                    // The batch count is the pharmacy count rounded up to tens: 20 pharmacies give
                    // (20+9)/10 = 2, 13 give 22/10 = 2, and 7 give 16/10 = 1.
                    if (batchesReturned == (pharmacies.size() + 9) / 10) {
                        loadPrices();
                    }
                } else if (response.getStatusCode() == 500) {
                    if (!errorShown) {
                        view.hideProgressDialog();
                        view.showError(response.getErrorMessage());
                        errorShown = true;
                    }
                } else {
                    ArrayList<ProviderDetails> providerDetails = new ArrayList<>();
                    view.hideProgressDialog();
                    if (providers.size() > 0) {
                        showHomeDeliveryOptions();
                        view.showProviders(providers);
                    } else view.showProviders(providerDetails);
                }
            }
        });
    }

    /**
     * Starts the generic round. priceResults and the batch count are reset so that brand entries
     * don't count toward it, then the same pharmacies are sent again in batches of 10. It does
     * nothing unless useGenericNdc is set.
     */
    private void fetchInBatches() {
        int pageSize = 10;
        priceResults.clear();
        batchesReturned = 0;
        if (useGenericNdc) {
            if (pharmacies.size() > 0) {
                for (int i = 0; i < pharmacies.size(); i += pageSize) {
                    int endIndex = Math.min(i + pageSize, pharmacies.size());
                    List<Pharmacy> pharmaciesRequest = pharmacies.subList(i, endIndex);

                    requestPrices(buildPriceRequest(new ArrayList<>(pharmaciesRequest)), endIndex);
                }
            } else {
                // With no pharmacies, no callback would ever complete the round, so loading ends
                // here.
                view.hideProgressDialog();
            }
        }
    }

    /**
     * Asks for home delivery prices for the brand NDC and, when it isn't blank, the generic
     * alternative. The request runs alongside the price batches and only stores its result;
     * showHomeDeliveryOptions reads whatever has been stored by the time it runs.
     */
    private void fetchHomeDelivery() {
        OldPBMHomeDeliveryRequest request = new OldPBMHomeDeliveryRequest();
        ArrayList<String> ndcs = new ArrayList<>();
        ndcs.add(drugDetails.getNdc());
        if (drugDetails.getEsiGenericAltNdc() != null && !TextUtils.isEmpty(drugDetails.getEsiGenericAltNdc().trim()))
            ndcs.add(drugDetails.getEsiGenericAltNdc());
        request.setNdcs(ndcs);
        // The quantity is at least 90: a 30-day supply sends 90, and a 120-day supply sends 120.
        request.setQuantity(Math.max(daysSupply, 90));
        request.setGroupId(pharmacyUtils.getMember().getGroupId());

        BenefitsApiClient.getInstance().getOldPbmHomeDelivery(request, new ExpressScriptsListCallback() {
            @Override
            public void onError(Throwable t) {
                view.showError(t.getMessage());
            }

            @Override
            public void onSuccess(ArrayList<EsiDrugPriceResponse> response) {
                if (response != null) {
                    homeDeliveryResults = response;
                }
            }
        });
    }

    /**
     * Drops providers whose brand and generic price strings are both "0.0". Then, if useGenericNdc
     * is set, it starts the generic round; otherwise it handles the home delivery link and shows
     * the providers.
     */
    private void filterAndShow() {
        for (Iterator<ProviderDetails> iterator = providers.iterator(); iterator.hasNext(); ) {
            ProviderDetails provider = iterator.next();
            if (provider.getPrice().equals("0.0") && provider.getGenericPrice().equals("0.0"))
                iterator.remove();
        }
        if (useGenericNdc)
            fetchInBatches();
        else {
            if (!noHomeDelivery)
                showHomeDeliveryOptions();
            else
                MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", String.format("%s", "NO"), "home_delivery_available");

            showResults();
        }
    }

    /**
     * Collects home delivery prices from the stored responses. A response for the trimmed generic
     * alternative NDC fills the generic fields, and one for the brand NDC fills the branded
     * fields. Within a response the last successful entry wins, and because the generic check
     * comes first, an NDC equal to both counts as generic.
     */
    private void showHomeDeliveryOptions() {
        HomeDeliveryDetails homeDeliveryDetails = new HomeDeliveryDetails();
        for (EsiDrugPriceResponse response : homeDeliveryResults) {
            if (response != null && response.getNdc().equals(packageSize.getGenericAltNdc().trim())) {
                homeDeliveryDetails.setGenericAltNdc(response.getNdc());

                if (response.getSuccessful() != null && response.getSuccessful().size() > 0) {
                    for (EsiDrugPriceEntry entries : response.getSuccessful()) {
                        homeDeliveryDetails.setGenericUrl(entries.getUrl());
                        homeDeliveryDetails.setGenericPrice(entries.getDrugPrice().getPrice());
                    }
                }
            } else if (response != null && response.getNdc().equals(drugDetails.getNdc())) {
                homeDeliveryDetails.setNdc(response.getNdc());

                if (response.getSuccessful() != null && response.getSuccessful().size() > 0) {
                    for (EsiDrugPriceEntry entries : response.getSuccessful()) {
                        homeDeliveryDetails.setBrandedUrl(entries.getUrl());
                        homeDeliveryDetails.setBrandedPrice(entries.getDrugPrice().getPrice());
                    }
                }
            }
        }

        // For isBrand 0, the generic price and link are used when a generic response was found,
        // otherwise the branded ones; a star is shown either way.
        if(drugDetails.getIsBrand() == 0) { // show star
            if(homeDeliveryDetails.getGenericAltNdc() != null && homeDeliveryDetails.getGenericAltNdc().equals(packageSize.getGenericAltNdc().trim())) {
                showHomeDeliveryLink(homeDeliveryDetails.getGenericPrice(), homeDeliveryDetails.getGenericUrl(), true);
            } else {
                showHomeDeliveryLink(homeDeliveryDetails.getBrandedPrice(), homeDeliveryDetails.getBrandedUrl(), true);
            }
        } else if (drugDetails.getIsBrand() == 1) {
            // For isBrand 1 with no NDC or no generic alternative, the branded price shows without
            // a star. Otherwise the generic price, falling back to the branded price, shows with
            // the branded link and a star. Other isBrand values show no link.
            if (packageSize.getNdc().isEmpty() || packageSize.getGenericAltNdc().trim().isEmpty())
                showHomeDeliveryLink(homeDeliveryDetails.getBrandedPrice(), homeDeliveryDetails.getBrandedUrl(), false);
            else
                showHomeDeliveryLink(homeDeliveryDetails.getGenericPrice() != null ? homeDeliveryDetails.getGenericPrice() : homeDeliveryDetails.getBrandedPrice(), homeDeliveryDetails.getBrandedUrl(), true);
        }


    }

    /**
     * Ends loading and hands the current providers list to the view.
     */
    private void showResults() {
        view.hideProgressDialog();
        view.showProviders(providers);
    }

    /**
     * Stores the search inputs, then looks up pharmacies and sends the first round of price
     * requests. When the drug needs an eligibility check, drugNdc becomes "0" and the first round
     * already uses the generic alternative, so only one round runs.
     */
    public void search(PharmacySearchRequest request, int daysSupply, float quantity, OldPBMDrugDetails details, boolean isPets, DrugPackageSize packageSize) {
        request.getBenefitCode();
        this.daysSupply = daysSupply;
        this.quantity = quantity;
        drugDetails = details;
        noHomeDelivery = isPets;
        this.packageSize = packageSize;
        drugNdc = packageSize.getNdc();
        drugEligibilityRequired = details.isDrugEligibilityReq();

        if (drugEligibilityRequired) {
            drugNdc = "0";
            useGenericNdc = true;
        }

        // A non-null zip goes to searchPharmacies and a null one to searchPharmaciesByZip. The two
        // callbacks differ only in that the first skips the home delivery lookup when isPets is
        // set.
        if (request.getZip() != null) {
            BenefitsApiClient.getInstance().searchPharmacies(request, new PharmacyListCallback() {
                @Override
                public void onError(Throwable t) {
                    view.hideProgressDialog();
                    view.showError(t.getMessage());
                }

                @Override
                public void onSuccess(ArrayList<Pharmacy> response) {
                    int pageSize = 10;
                    int pharmacyCount = 20;
                    if (!isPets) {
                        fetchHomeDelivery();
                    }

                    // Keeps at most the first 20 results, appending them to pharmacies; for
                    // example, 25 results give 20 pharmacies and two batches.
                    for (int i = 0; i < response.size() && i < pharmacyCount; i++) {
                        Pharmacy p = response.get(i);
                        pharmacies.add(p);
                    }

                    if (pharmacies.size() > 0) {
                        for (int i = 0; i < pharmacies.size(); i += pageSize) {
                            // i steps by 10 and endIndex is capped at the size, so 15 pharmacies
                            // give the batches 0–10 and 10–15.
                            int endIndex = Math.min(i + pageSize, pharmacies.size());
                            List<Pharmacy> pharmaciesRequest = pharmacies.subList(i, endIndex);


                            requestPrices(buildPriceRequest(new ArrayList<>(pharmaciesRequest)), endIndex);
                        }
                    } else {
                        view.hideProgressDialog();
                    }
                }
            });
        } else {
            BenefitsApiClient.getInstance().searchPharmaciesByZip(request, new PharmacyListCallback() {
                @Override
                public void onError(Throwable t) {
                    view.hideProgressDialog();
                    view.showError(t.getMessage());
                }

                @Override
                public void onSuccess(ArrayList<Pharmacy> response) {
                    int pageSize = 10;
                    int pharmacyCount = 20;
                    // Here the home delivery lookup runs whatever isPets is.
                    fetchHomeDelivery();

                    for (int i = 0; i < response.size() && i < pharmacyCount; i++) {
                        Pharmacy p = response.get(i);
                        pharmacies.add(p);
                    }

                    if (pharmacies.size() > 0) {
                        for (int i = 0; i < pharmacies.size(); i += pageSize) {
                            int endIndex = Math.min(i + pageSize, pharmacies.size());
                            List<Pharmacy> pharmaciesRequest = pharmacies.subList(i, endIndex);

                            requestPrices(buildPriceRequest(new ArrayList<>(pharmaciesRequest)), endIndex);
                        }
                    } else {
                        view.hideProgressDialog();
                    }
                }
            });
        }
    }
}
