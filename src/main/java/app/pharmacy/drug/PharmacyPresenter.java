/*
 * Serves a PharmacyView. It checks form fields, turns a location into a zip code, loads drug
 * details into package-size choices, searches pharmacies, checks attestation, and reads and saves
 * ZenviLio entries. Network work goes through BenefitsApiClient with callbacks that hide the
 * progress dialog and forward either data or an error message. searchPharmacies stores its
 * response in searchResult, which showPharmacyResults later reads, so that display path depends on
 * a successful search having run first. For non-pet isEsi searches, the search is chained into a
 * home-delivery lookup before results are shown.
 */
package app.pharmacy.drug;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.widget.EditText;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.ClaimDetailCallback;
import com.melvilia.core.service.callback.ClinicCallback;
import com.melvilia.core.service.callback.CoverageCallback;
import com.melvilia.core.service.callback.RatingCallback;
import com.melvilia.core.service.callback.ScheduleCallback;
import com.melvilia.core.service.callback.SearchCallback;
import com.melvilia.core.service.callback.VisitCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api.pharmacy.BooleanResponse;
import com.melvilia.core.api.pharmacy.DrugAttestationResponse;
import com.melvilia.core.api.pharmacy.DrugDetailsListResponse;
import com.melvilia.core.api.pharmacy.DrugDetailsResponse;
import com.melvilia.core.api.pharmacy.HomeDeliveryResponse;
import com.melvilia.core.api.pharmacy.ZenviLioListResponse;
import com.melvilia.core.api.pharmacy.PharmacySearchResponse;
import com.melvilia.core.model.DrugDetails;
import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.core.model.pharmacy.HomeDelivery;
import com.melvilia.core.model.pharmacy.ZenviLio;
import com.melvilia.core.model.pharmacy.PharmacyResults;
import com.melvilia.core.webservice.request.GetDrugDetailsRequest;
import com.melvilia.core.webservice.request.HomeDeliveryRequest;
import com.melvilia.core.webservice.request.PartialDrugNameSearchRequest;
import com.melvilia.core.webservice.request.pharmacy.SearchPharmacyRequest;
import com.melvilia.mybenefitswork.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PharmacyPresenter {
    private PharmacyView view;
    /**
     * Latest pharmacy search response; set only in searchPharmacies and read by
     * showPharmacyResults.
     */
    private PharmacySearchResponse searchResult;
    /**
     * Holds the most recent non-null home-delivery payload received.
     */
    private HomeDelivery homeDelivery;

    public PharmacyPresenter(PharmacyView view) {
        this.view = view;
    }

    /**
     * Shows delivery prices only when both price and url are non-null; otherwise it shows the
     * no-delivery state. Either way, the pharmacy list is displayed and a YES or NO availability
     * event is tracked.
     */
    private void showHomeDelivery(String price, String url, boolean isGeneric) {
        if (price != null && url != null) {
            view.showHomeDeliveryPrices(price, url, isGeneric);
            showPharmacyResults();
            MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", String.format("%s", "YES"), "home_delivery_available");
        } else {
            view.hideProgressDialog();
            view.showNoHomeDelivery();
            showPharmacyResults();
            MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", String.format("%s", "NO"), "home_delivery_available");

        }
    }

    /**
     * Fetches the attestation drug data and passes required through unchanged to showAttestation.
     * A null payload hides the dialog without showing anything.
     */
    private void requestAttestation(final String token, final boolean required) {
        BenefitsApiClient.getInstance().getDrugNames(token,new ScheduleCallback() {
            @Override
            public void onSuccess(DrugAttestationResponse data) {
                view.hideProgressDialog();
                if (data != null) {
                    view.showAttestation(required, data.getData());
                }
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
            }
        });
    }

    /**
     * Second step of an isEsi search. A non-null payload is cached and priced, while a null
     * payload or an error still ends by displaying the stored pharmacy results.
     */
    private void fetchHomeDelivery(String token, HomeDeliveryRequest request) {
        BenefitsApiClient.getInstance().requestHomeDelivery(token, request, new ClinicCallback() {
            @Override
            public void onSuccess(HomeDeliveryResponse data) {
                if (data.getData() != null) {
                    homeDelivery = data.getData();
                    showDeliveryPrices(homeDelivery);
                } else {
                    showHomeDelivery(null, null, false);
                    showPharmacyResults();
                }
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
                showPharmacyResults();
            }
        });
    }

    /**
     * Generic pricing wins when present, and brand is used only when generic is null. For example,
     * generic and brand both set gives the generic price with isGeneric true, while neither set
     * gives the no-delivery state.
     */
    private void showDeliveryPrices(HomeDelivery data) {
        if (data.getGeneric() != null) {
            showHomeDelivery(data.getGeneric().getDiscountedPrice(), data.getGeneric().getUrl(), true);
        } else if (data.getBrand() != null) {
            showHomeDelivery(data.getBrand().getDiscountedPrice(), data.getBrand().getUrl(), false);
        } else {
            showHomeDelivery(null, null, false);
        }
    }

    private void showPharmacyResults() {
        view.hideProgressDialog();
        // A null result list becomes an empty list, so the view always receives a non-null list.
        // searchResult and its data must be non-null at this point.
        ArrayList<PharmacyResults> results = searchResult.getData().getPharmacyResults() != null ? searchResult.getData().getPharmacyResults() : new ArrayList<PharmacyResults>();
        view.displayPharmacyResults(results);
    }

    /**
     * The validators in this class share one pattern: on failure they focus the field, set an
     * error string from resources and return false.
     */
    public boolean validateDrugName(EditText drugName) {
        if (TextUtils.isEmpty(drugName.getText())) {
            drugName.requestFocus();
            drugName.setError(view.getActivityContext().getResources().getString(R.string.drug_name_mandatory));
            return false;
        }
        return true;
    }

    public boolean validateDays(EditText days) {
        // Empty text or the exact text "0" fails; any other text, such as "7", passes.
        if (TextUtils.isEmpty(days.getText()) || days.getText().toString().equals("0")) {
            days.requestFocus();
            days.setError(view.getActivityContext().getResources().getString(R.string.no_of_days_mandatory));
            return false;
        }
        return true;
    }

    public boolean validatePackages(EditText packageQty) {
        if (TextUtils.isEmpty(packageQty.getText()) || packageQty.getText().toString().equals("0")) {
            packageQty.requestFocus();
            packageQty.setError(view.getActivityContext().getResources().getString(R.string.no_of_packages_mandatory));
            return false;
        }
        return true;
    }

    /**
     * Rejects empty text or "0", using the pill-time hint string as the error text.
     */
    public boolean validatePillTime(EditText perDay) {
        if (TextUtils.isEmpty(perDay.getText()) || perDay.getText().toString().equals("0")) {
            perDay.requestFocus();
            perDay.setError(view.getActivityContext().getResources().getString(R.string.rx_search_pill_time_hint));
            return false;

        }
        return true;
    }

    /**
     * The zip is checked only when spinner is not 1; in that case it must be non-empty and exactly
     * five characters. For example, spinner 0 with "9021" fails, spinner 0 with "90210" passes,
     * and spinner 1 passes with any text.
     */
    public boolean validateZip(int spinner, EditText zipCode) {
        if (spinner != 1) {
            if (!TextUtils.isEmpty(zipCode.getText())) {
                if (zipCode.getText().length() != 5) {
                    zipCode.requestFocus();
                    zipCode.setError(view.getActivityContext().getResources().getString(R.string.zip_code_mandatory));
                    return false;
                }
            } else {
                zipCode.requestFocus();
                zipCode.setError(view.getActivityContext().getResources().getString(R.string.zip_code_mandatory));
                return false;
            }
        }
        return true;
    }

    public void fetchPostalCodeFromLocation(Location location, Geocoder geocoder) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            try {
                List<Address> addresses;
                // Asks the geocoder for up to 10 addresses and uses the first one that has both a
                // locality and a postal code; if none qualifies, the zip is left unchanged.
                addresses = geocoder.getFromLocation(latitude, longitude, 10);
                if (addresses == null) return;
                for (Address address : addresses) {

                    if (address.getLocality() != null && address.getPostalCode() != null) {
                        view.setZipCode(address.getPostalCode());
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                view.hideProgressDialog();
            }
        } else {
            view.showNoLocation();
        }
    }

    /**
     * Maps the returned drug form to a unit: EA shows one package, while GM or ML builds a
     * one-entry size list. A form code outside the mapping gives null, and the view gets nothing
     * beyond the hidden dialog.
     */
    public void loadDrugDetails(String token, String ndc) {
        view.showProgress();
        GetDrugDetailsRequest request = new GetDrugDetailsRequest();
        request.setNdc(ndc);
        BenefitsApiClient.getInstance().getDrugDetails(token, request, new VisitCallback() {
            @Override
            public void onSuccess(DrugDetailsResponse data) {
                view.hideProgressDialog();
                if (data != null) {
                    DrugDetails drugDetails = data.getData();
                    String format = drugFormCode(drugDetails.getDrugform());
                    if ("EA".equals(format)) {
                        view.showSingleDrugPackage(drugDetails, "EA");
                    } else if ("GM".equals(format)) {
                        ArrayList<DrugPackageSize> packageSizes = buildPackageSizes(drugDetails, "GM");
                        view.showDrugPackageSizes(drugDetails, packageSizes, "GM");
                    } else if ("ML".equals(format)) {
                        ArrayList<DrugPackageSize> packageSizes = buildPackageSizes(drugDetails, "ML");
                        view.showDrugPackageSizes(drugDetails, packageSizes, "ML");
                    }
                }
            }

            private ArrayList<DrugPackageSize> buildPackageSizes(DrugDetails drugDetails, String format) {
                ArrayList<DrugPackageSize> packages = new ArrayList<>();
                // GM forms are labelled "mg" and every other form here "ml"; a package size of 30
                // with GM becomes "30 mg".
                String unit = format.equals("GM") ? "mg" : "ml";
                String packagSize = drugDetails.getPackageSize() + " " + unit;
                packages.add(new DrugPackageSize(drugDetails.getNdc(), packagSize, drugDetails.getGenericAltNdc()));
                return packages;
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }
        });
    }

    // The package list is shared across calls, so sizes accumulate over successive lookups.
    public void loadEsiDrugDetails(String token, String labelname) {
        // Created per call and captured by the callback. Each GM or ML item in the response is
        // appended to it, so the final display gets the sizes of every such item seen.
        final ArrayList<DrugPackageSize> packages = new ArrayList<>();
        view.showProgress();
        GetDrugDetailsRequest request = new GetDrugDetailsRequest();
        request.setLabelName(labelname);
        BenefitsApiClient.getInstance().getDrugPrices(token, request, new SearchCallback() {
            @Override
            public void onSuccess(DrugDetailsListResponse data) {
                view.hideProgressDialog();
                if (data != null) {
                    ArrayList<DrugDetails> drugDetails = data.getData();
                    for (int i = 0; i < drugDetails.size(); i++) {
                        DrugDetails details = drugDetails.get(i);
                        String format = drugFormCode(details.getEsiDrugForm());
                        // The first "EA" item is shown as the single package, and the loop stops.
                        if ("EA".equals(format)) {
                            view.showSingleDrugPackage(details, "EA");
                            return;
                        } else if ("GM".equals(format)) {
                            ArrayList<DrugPackageSize> packageSizes = buildPackageSizes(details, "GM");
                            // Sizes are shown only when the last item of the response is reached,
                            // using that last item's details and format. For example, items GM,
                            // ML, GM show three sizes under "GM"; if the last item has an unmapped
                            // form, nothing is shown.
                            if (i == drugDetails.size() - 1) {
                                view.showDrugPackageSizes(details, packageSizes, "GM");
                            }
                        } else if ("ML".equals(format)) {
                            ArrayList<DrugPackageSize> packageSizes = buildPackageSizes(details, "ML");
                            if (i == drugDetails.size() - 1) {
                                view.showDrugPackageSizes(details, packageSizes, "ML");
                            }
                        }
                    }
                }
            }

            private ArrayList<DrugPackageSize> buildPackageSizes(DrugDetails drugDetails, String format) {
                String unit = format.equals("GM") ? "mg" : "ml";
                // The displayed size comes from getESIPackagesize applied to the ESI package size,
                // followed by the unit.
                String packagSize = drugDetails.getESIPackagesize(drugDetails.getEsiPackageSize()) + " " + unit;
                DrugPackageSize packageSize = new DrugPackageSize(drugDetails.getNdc(), packagSize, drugDetails.getGenericAltNdc());
                packages.add(packageSize);
                return packages;
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }
        });
    }

    /**
     * Code 1 maps to EA, 2 to ML and 3 to GM; any other code returns null, which matches none of
     * the callers' branches.
     */
    private String drugFormCode(int code) {
        String format = null;

        switch (code) {
            case 1:
                format = "EA";
                break;
            case 2:
                format = "ML";
                break;
            case 3:
                format = "GM";
                break;
        }

        return format;
    }

    public void searchDrugNames(String token, String name) {
        PartialDrugNameSearchRequest request = new PartialDrugNameSearchRequest();
        request.setPartialDrugName(name);
        // Asks for at most 50 matches. No progress dialog is shown or hidden for this search.
        request.setMaxResults(50);
        BenefitsApiClient.getInstance().searchDrugsByName(token, request, new SearchCallback() {
            @Override
            public void onSuccess(DrugDetailsListResponse data) {
                view.showDrugSearchResults(data.getData());
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
            }
        });
    }

    public void searchPharmacies(final String token, final SearchPharmacyRequest searchRequest, final HomeDeliveryRequest deliveryRequest, final boolean isEsi) {
        view.showProgress();
        BenefitsApiClient.getInstance().searchPharmacyByLocation(token, searchRequest, new CoverageCallback() {
            @Override
            public void onSuccess(PharmacySearchResponse data) {
                // Stored before branching because both branches end in showPharmacyResults, which
                // reads it.
                searchResult = data;
                // Home delivery is looked up only for isEsi searches that are not for pets; other
                // searches display their results straight away.
                if (!searchRequest.isPets() && isEsi) {
                    fetchHomeDelivery(token, deliveryRequest);
                } else {
                    showPharmacyResults();
                }
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }
        });
    }

    /**
     * Two-step flow: this call asks whether the drug needs attestation, and only then is the
     * attestation data fetched.
     */
    public void checkDrugAttestation(final String token, String ndc) {
        GetDrugDetailsRequest request = new GetDrugDetailsRequest();
        request.setNdc(ndc);
        view.showProgress();

        BenefitsApiClient.getInstance().getDrugInfo(token, request, new RatingCallback() {
            @Override
            public void onSuccess(BooleanResponse data) {
                // When attestation is required, the progress dialog stays up until
                // requestAttestation's callback hides it; otherwise showAttestation gets false and
                // a null payload.
                boolean required = data.getData();
                if (required) {
                    requestAttestation(token, required);
                } else {
                    view.hideProgressDialog();
                    view.showAttestation(required, null);
                }
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }
        });
    }

    public void loadZenviLio(String token, int memberId, int dependentId) {
        view.showProgress();
        BenefitsApiClient.getInstance().getProcedures(token, memberId, dependentId, new ClaimDetailCallback() {
            @Override
            public void onSuccess(ZenviLioListResponse response) {
                view.hideProgressDialog();
                // A response that is not successful only hides the dialog; no list and no error
                // are shown.
                if (response.isSuccess()) {
                    ArrayList<ZenviLio> cabinetlist = response.getData();
                    view.showZenviLio(cabinetlist);
                }
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }
        });
    }

    public void addZenviLio(String token, ZenviLio cabinet) {
        view.showProgress();
        BenefitsApiClient.getInstance().saveZenviLio(token, cabinet, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                view.hideProgressDialog();
                // onZenviLioAdded is called only on success, so its argument is always true.
                if (response.isSuccess()) {
                    view.onZenviLioAdded(response.isSuccess());
                }
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }
        });
    }

    public void updateZenviLio(String token, String jsonObject){
        view.showProgress();
        // Sends the cabinet JSON through the credentials update endpoint and reports back through
        // onZenviLioUpdated.
        BenefitsApiClient.getInstance().updateUserCredentials(token, jsonObject, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                view.hideProgressDialog();
                // As with adding, the update callback fires only on success, with true.
                if(response.isSuccess()){
                    view.onZenviLioUpdated(response.isSuccess());
                }
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }
        });
    }

    public boolean validateRefillDays(EditText refillDays) {
        // Same rule and message as validateDays: empty text or exactly "0" fails.
        if (TextUtils.isEmpty(refillDays.getText()) || refillDays.getText().toString().equals("0")) {
            refillDays.requestFocus();
            refillDays.setError(view.getActivityContext().getResources().getString(R.string.no_of_days_mandatory));
            return false;
        }
        return true;
    }
}
