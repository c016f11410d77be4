/*
 * Runs the drug lookups for a drug-search screen and reports the results to its DrugSearchView.
 * Each public method builds a request and calls the shared BenefitsApiClient; an anonymous
 * callback then hides the progress indicator and hands data or an error message to the view.
 * getDrugFormCode maps numeric drug form codes to "EA", "ML" or "GM". Tablet forms go to
 * onTabletDrugLoaded, and the other two go to onLiquidDrugLoaded with a built list of package
 * sizes. Coverage is checked in two steps: checkAttestation asks whether the drug is covered, and
 * only when it is does fetchAttestation load the attestation.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BooleanCallback;
import com.melvilia.core.service.callback.DrugDetailsListCallback;
import com.melvilia.core.oldpbm.callback.OldPBMDrugAttestationCallback;
import com.melvilia.core.oldpbm.callback.OldPBMDrugDetailsCallback;
import com.melvilia.core.oldpbm.callback.OldPBMDrugDetailsListCallback;
import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.core.model.oldPBM.OldPBMDrugAttestation;
import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;
import com.melvilia.core.webservice.request.GetDrugDetailsRequest;
import com.melvilia.core.webservice.request.PartialDrugNameSearchRequest;

import java.util.ArrayList;

public class DrugSearchPresenter {
    private DrugSearchView view;

    public DrugSearchPresenter(DrugSearchView view) {
        this.view = view;
    }

    /**
     * Second step of checkAttestation, so the progress shown there stays up until this call ends.
     * A failure only hides the progress and shows no error, and a null attestation leaves the view
     * uninformed. drugType is the coverage flag, passed through to onEligibilityChecked.
     */
    private void fetchAttestation(boolean drugType) {
        BenefitsApiClient.getInstance().getOldPbmDrugAttestation(new OldPBMDrugAttestationCallback() {
            @Override
            public void onFailure(Throwable error) {
                view.hideProgressDialog();
            }

            @Override
            public void onSuccess(OldPBMDrugAttestation pbmDrugAttestation) {
                view.hideProgressDialog();
                if (pbmDrugAttestation != null) {
                    view.onEligibilityChecked(drugType,pbmDrugAttestation);
                }

            }
        });
    }

    /**
     * Looks up one drug by its NDC and routes it by form. A form code of 1 gives a tablet result,
     * while 3 and 2 give gram and millilitre results with a one-entry size list. Any other code
     * maps to null and matches no branch, so the view gets nothing beyond the hidden progress.
     */
    public void loadDrugDetails(String ndc) {
        view.showProgress();
        GetDrugDetailsRequest drugDetailsRequest = new GetDrugDetailsRequest();
        drugDetailsRequest.setNdc(ndc);
        BenefitsApiClient.getInstance().getOldPbmDrugDetails(drugDetailsRequest, new OldPBMDrugDetailsCallback() {
            @Override
            public void onSuccess(OldPBMDrugDetails drugInfo) {
                view.hideProgressDialog();
                if (drugInfo != null) {
                    String drugForm = getDrugFormCode(drugInfo.getDrugform());

                    if ("EA".equals(drugForm)) {
                    	view.onTabletDrugLoaded(drugInfo, drugForm);
                    } else if ("GM".equals(drugForm)) {
                        ArrayList<DrugPackageSize> sizes = buildPackageSizes(drugInfo, "GM");
                        view.onLiquidDrugLoaded(drugInfo,sizes, drugForm);
                    } else if ("ML".equals(drugForm)) {
                        ArrayList<DrugPackageSize> sizes = buildPackageSizes(drugInfo, "ML");
                        view.onLiquidDrugLoaded(drugInfo, sizes, drugForm);
                    }
                }
            }

            
            @Override
            public void onFailure(Throwable error) {
            	view.hideProgressDialog();
                view.showError(error.getMessage());
            }

            // Gram forms are labelled "g" here and every other form "ml". A package size of 30 in
            // gram form shows as "30 g".
            private ArrayList<DrugPackageSize> buildPackageSizes(OldPBMDrugDetails info, String drugForm) {
                String unitString = "";
                if (drugForm.equals("GM")) {
                    unitString = "g";
                } else {
                    unitString = "ml";
                }
                ArrayList<DrugPackageSize> sizes = new ArrayList<DrugPackageSize>();
                DrugPackageSize drugPackageSize = new DrugPackageSize(info.getNdc(),
                        info.getPackageSize() + " " + unitString, info.getGenericAltNdc());
                sizes.add(drugPackageSize);
                return sizes;
            }
        });
    }

    /**
     * Fetches the alternatives for a label name and reports each element of the response
     * separately, so one call can produce several tablet and liquid callbacks. Forms are read from
     * the ESI form field and mapped as in loadDrugDetails.
     */
    public void loadEsiDrugDetails(String labelName) {
        // Created once per call and captured by the callback. Each liquid element appends its size
        // here, so the second liquid element's callback receives a list holding both the first and
        // the second size.
        final ArrayList<DrugPackageSize> sizes = new ArrayList<DrugPackageSize>();
        view.showProgress();
        GetDrugDetailsRequest drugDetailsRequest = new GetDrugDetailsRequest();
        drugDetailsRequest.setLabelName(labelName);
        BenefitsApiClient.getInstance().getOldPbmAlternatives(drugDetailsRequest, new DrugDetailsListCallback() {
            @Override
            public void onSuccess(ArrayList<OldPBMDrugDetails> drugInfo) {
                view.hideProgressDialog();
                if (drugInfo != null) {

                    for (int i = 0; i < drugInfo.size(); i++) {
                        OldPBMDrugDetails data = drugInfo.get(i);
                        String drugForm = getDrugFormCode(data.getEsiDrugForm());
                        if ("EA".equals(drugForm)) {
                        	// A tablet result reports the current element of the response.
                        	OldPBMDrugDetails tabletDrugInfo = data;
                            view.onTabletDrugLoaded(tabletDrugInfo, drugForm);
                        } else if ("GM".equals(drugForm)) {
                            ArrayList<DrugPackageSize> sizes = buildPackageSizes(data, "GM");
                            view.onLiquidDrugLoaded(data, sizes, drugForm);
                        } else if ("ML".equals(drugForm)) {
                            ArrayList<DrugPackageSize> sizes = buildPackageSizes(data, "ML");
                            view.onLiquidDrugLoaded(data, sizes, drugForm);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }

            // Builds from the ESI fields, and unlike the version in loadDrugDetails it adds to the
            // shared sizes list instead of a new one, returning that same list each time.
            private ArrayList<DrugPackageSize> buildPackageSizes(OldPBMDrugDetails info, String drugForm) {
                String unitString = "";
                if (drugForm.equals("GM")) {
                    unitString = "g";
                } else {
                    unitString = "ml";
                }
                DrugPackageSize drugPackageSize = new DrugPackageSize(info.getESINdc(),
                        info.getESIPackagesize(info.getEsiPackageSize()) + " " + unitString, info.getEsiGenericAltNdc());
                sizes.add(drugPackageSize);
                return sizes;
            }
        });
    }
    
    /**
     * Searches by partial name, capped at 50 results. No progress indicator is shown, and the
     * result list goes to the view as received.
     */
    public void searchDrugs(String labelName) {
        PartialDrugNameSearchRequest request = new PartialDrugNameSearchRequest();
        request.setPartialDrugName(labelName);
        request.setMaxResults(50);
        BenefitsApiClient.getInstance().searchOldPbmDrugs(request, new OldPBMDrugDetailsListCallback() {
            
            @Override
            public void onSuccess(ArrayList<OldPBMDrugDetails> drugInfo) {
		            view.showDrugSuggestions(drugInfo);
            }

            @Override
            public void onFailure(Throwable error) {
            	view.showError(error.getMessage());
            }
        });
    }

    /**
     * Shows progress, then asks whether the drug is covered. When it is covered, the progress
     * stays up and fetchAttestation takes over. When it is not, the progress is hidden and the
     * view gets false with a null attestation.
     */
    public void checkAttestation(String ndc) {
        GetDrugDetailsRequest drugDetailsRequest = new GetDrugDetailsRequest();
        drugDetailsRequest.setNdc(ndc);
        view.showProgress();
        BenefitsApiClient.getInstance().isDrugCovered(drugDetailsRequest, new BooleanCallback() {
            @Override
            public void onSuccess(Boolean eligibility) {
                if(eligibility)
                {
                    fetchAttestation(eligibility);
                }
                else
                {
                    view.hideProgressDialog();
                    view.onEligibilityChecked(eligibility,null);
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
     * Maps the server's numeric form code: 1 is "EA", 2 is "ML" and 3 is "GM". The default label
     * falls through to case 0, so 0 and every unlisted value return null, which callers treat as
     * no match.
     */
    private String getDrugFormCode(int asInt) {
        switch (asInt) {
            default:
            case 0:
                return null;
            case 1:
                return "EA";
            case 2:
                return "ML";
            case 3:
                return "GM";
        }
    }
}
