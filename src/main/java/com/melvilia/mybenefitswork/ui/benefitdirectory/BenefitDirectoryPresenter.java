/*
 * Does the work the benefit directory screen needs outside its views, reporting back through the
 * BenefitsDirectoryView it is given. The network calls go through BenefitsApiClient: saving a
 * field and changing a plan call view.showProgress before the request and hideProgressDialog in
 * both callbacks, with error messages going to showTitle. It builds the spinner plan lists with a
 * title entry at index 0, parses document JSON with Gson, starts dial, email and browser intents
 * from the view's activity context, colours view backgrounds from the app branding and logs
 * analytics events.
 */
package com.melvilia.mybenefitswork.ui.benefitdirectory;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.AppointmentCallback;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.MyInsuranceFlexCardListResponse;
import com.melvilia.core.model.BenefitPlan;
import com.melvilia.core.model.BenefitViewDocument;
import com.melvilia.core.model.myInsuranceFlex.MyInsuranceCardData;
import com.melvilia.core.model.myInsuranceFlex.MyInsuranceFlexCard;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.InsuranceChangePlanRequest;
import com.melvilia.core.webservice.request.SaveInsuranceCardFieldRequest;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class BenefitDirectoryPresenter {
    private BenefitsDirectoryView view;
    /**
     * Preferences store where loadInsuranceCards keeps the card list.
     */
    private AppPreferences insuranceRepository;

    /**
     * Replaced on every buildPlanList call, so two calls return separate lists.
     */
    private ArrayList<BenefitPlan> planList = new ArrayList<>();

    private AppManager appManager;

    public BenefitDirectoryPresenter(BenefitsDirectoryView view) {
        this.view = view;
        // The view must already have an activity context when the presenter is created.
        insuranceRepository = AppPreferences.getInstance(view.getActivityContext());
        appManager = AppManager.getInstance();
    }

    /**
     * Parses the raw JSON string of documents into a list of BenefitViewDocument objects.
     *
     * @param document Raw JSON string representing a list of documents.
     * @return A list of parsed BenefitViewDocument objects, with the spinner title entry added first when there is more than one document.
     */
    public ArrayList<BenefitViewDocument> parseDocuments(String document) {
        BenefitViewDocument defaultDocument = new BenefitViewDocument(view.getActivityContext().getString(R.string.directory_spinner_title));
        TypeToken<ArrayList<BenefitViewDocument>> typeToken = new TypeToken<ArrayList<BenefitViewDocument>>() {
        };
        ArrayList<BenefitViewDocument> list = new Gson().fromJson(document, typeToken.getType());

        // Example: three parsed documents give four entries, with the title at index 0; a single
        // document gets no title, so index 0 is the file.
        if (list.size() > 1){
            list.add(0,defaultDocument);
        }
        return list;
    }

    /**
     * Loads the user's insurance cards and stores them in the repository.
     *
     * @param authToken Authentication token of the user.
     */
    public void loadInsuranceCards(String authToken) {
        BenefitsApiClient.getInstance().getMyInsuranceCards(authToken, new AppointmentCallback() {
            @Override
            public void onSuccess(MyInsuranceFlexCardListResponse myInsuranceFlexCardListResponse) {
                ArrayList<MyInsuranceFlexCard> myInsuranceFlexCards = myInsuranceFlexCardListResponse.getMyInsuranceFlexCards();
                // An empty card list is not stored; only the analytics label differs.
                if (!myInsuranceFlexCards.isEmpty()) {
                    insuranceRepository.setBenefitDirectory(myInsuranceFlexCards);
                    view.showLoading();
                    MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("%s", "YES"), "my_insurance_tile");
                } else {
                    MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("%s", "NO"), "my_insurance_tile");
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Builds a list of insurance plans (both real and default) for display.
     *
     * @param type   Context type, such as "planSelection" or "detail".
     * @param backup List of existing plans to be processed.
     * @return List of processed BenefitPlan objects.
     */
    public ArrayList<BenefitPlan> buildPlanList(String type, ArrayList<MyInsuranceCardData> backup) {
        // Example: cards (10, "A") and (20, "B") with "planSelection" give [select title (0), A
        // (10), B (20)]; any other type, null included, gets the change-plan title at index 0
        // instead.
        planList = new ArrayList<>();
        for (int i = 0; i < backup.size(); i++) {
            int planID = backup.get(i).getPlanId();
            String planName = backup.get(i).getPlanName();
            planList.add(new BenefitPlan(planName, planID));
        }
        if (type != null && type.equals("planSelection")) {
            planList.add(0, new BenefitPlan(view.getActivityContext().getString(R.string.benefit_select_plan), 0));
        } else {
            planList.add(0, new BenefitPlan(view.getActivityContext().getString(R.string.benefit_change_plan), 0));
        }
        return planList;
    }

    public void dialPhone(String num) {
        // ACTION_DIAL opens the dialer with the number filled in without placing the call.
        Uri number = Uri.parse("tel:" + num);
        Intent dial = new Intent(Intent.ACTION_DIAL, number);
        view.getActivityContext().startActivity(dial);
    }

    public void sendEmail(String emailId) {
        // Uri.fromParts encodes the address as the mailto part, and the chooser lets the user pick
        // an email app.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailId, null));
        view.getActivityContext().startActivity(Intent.createChooser(email, "Choose an Email client :"));
    }

    public void openWebsite(String url) {
        Uri website = Uri.parse("http://" + url);
        Intent openWebpage = new Intent(Intent.ACTION_VIEW, website);
        view.getActivityContext().startActivity(openWebpage);
    }

    /**
     * Saves a single insurance card field.
     *
     * @param authToken Authentication token of the user.
     * @param request   Request object containing the field data to be saved.
     */
    public void saveCardField(String authToken, SaveInsuranceCardFieldRequest request) {
        // Both callbacks hide the progress dialog; only a response with isSuccess true reaches
        // hideLoading, where the fragment applies the edited value.
        view.showProgress();
        BenefitsApiClient.getInstance().saveInsuranceCardField(authToken, request, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable throwable) {
                view.hideProgressDialog();
                view.showTitle(throwable.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                view.hideProgressDialog();
                if (response.isSuccess()) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Only a GradientDrawable background is recoloured, with the branding's secondary colour; any
     * other background, or no branding, leaves the view unchanged.
     */
    public void applyCardBranding(View view) {
        //SET BRANDING
        if (appManager.getBranding() != null) {
            //benefit directory
            Drawable drawable = view.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(appManager.getBranding().getSecondaryColor());
            }
        }
    }

    /**
     * Same as applyCardBranding but with the top bar colour from AppManager.
     */
    public void applyTopBarBranding(View view) {
        //SET BRANDING
        if (appManager.getBranding() != null) {
            //benefit directory
            Drawable drawable = view.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(appManager.getColorFor(AppManager.BrandingElements.APP_TOP_BAR));
            }
        }
    }

    /**
     * Tracks user interaction with service-related items.
     *
     * @param itemType The type of service action (e.g., phone, email, website).
     * @param cardType Type of insurance card.
     * @param cardID   ID of the selected plan.
     * @param cardName Name of the card.
     */
    public void trackServiceClick(String itemType, String cardType, int cardID, String cardName) {
        // cardType is used only by "view_summary"; the other cases log cardID and cardName, and an
        // unknown itemType logs nothing.
        switch (itemType) {
            case "service_number":
                MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("customer_service_number_clicked_%s_%s", cardID, cardName), "my_insurance_detail");
                break;
            case "service_website":
                MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("carrier_website_url_clicked_%s_%s", cardID, cardName), "my_insurance_detail");
                break;
            case "service_email":
                MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("customer_service_email_clicked_%s_%s", cardID, cardName), "my_insurance_detail");
                break;
            case "view_summary":
                MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("view_benefits_coverage_%s_%s", cardType, cardName), "my_insurance_detail");
                break;
        }
    }


    public void changeInsurancePlan(String authToken, InsuranceChangePlanRequest request) {
        // The fragment redraws before this returns; success only hides the progress dialog, and
        // failure also shows the message.
        view.showProgress();

        BenefitsApiClient.getInstance().changeInsurancePlan(authToken, request, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                view.hideProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                view.hideProgressDialog();
                view.showTitle(throwable.getMessage());
            }
        });
    }

    /**
     * Maps the numeric card type to the label used in event names; example: 3 gives "Vision", and
     * any number outside 1 to 5 gives "Custom".
     */
    public String getPlanTypeName(int planType) {
        String planName = "";
        switch (planType) {
            case 1:
                planName = "Medical";
                break;
            case 2:
                planName = "Dental";
                break;
            case 3:
                planName = "Vision";
                break;
            case 4:
                planName = "C401K";
                break;
            case 5:
                planName = "HSA";
                break;

            default:
                planName = "Custom";
                break;

        }
        return planName;
    }
}
