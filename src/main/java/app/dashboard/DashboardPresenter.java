/*
 * Loads dashboard data and insurance cards from BenefitsApiClient and passes the results to a
 * ProviderView. Each load method sends one asynchronous request and makes all its view updates in
 * the callback, so the view must still accept calls when a response arrives. On success,
 * loadMyInsurance stores a non-empty card list in AppPreferences and tracks a YES or NO analytics
 * event. loadDashboard sends the device location and bearer token, then picks which sections to
 * show based on whether the current member is a future member.
 */
package app.dashboard;

import android.location.Location;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.AppointmentCallback;
import com.melvilia.core.service.callback.MemberCallback;
import com.melvilia.core.api2.DashboardResponse;
import com.melvilia.core.api2.MyInsuranceFlexCardListResponse;
import com.melvilia.core.model.myInsuranceFlex.MyInsuranceFlexCard;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.DashboardRequest;

import java.util.ArrayList;

public class DashboardPresenter {
    private ProviderView view;
    /**
     * Preferences instance resolved once from the view's context; loadMyInsurance writes card
     * lists through it.
     */
    private AppPreferences session;

    public DashboardPresenter(ProviderView view) {
        this.view = view;
        this.session = AppPreferences.getInstance(view.getActivityContext());
    }

    public void loadMyInsurance(final String memberId) {
        BenefitsApiClient.getInstance().
                getMyInsurance(memberId, new AppointmentCallback() {
                    @Override
                    public void onSuccess(MyInsuranceFlexCardListResponse response) {
                        ArrayList<MyInsuranceFlexCard> myInsuranceFlexCardList = response.getMyInsuranceFlexCards();
                        // An empty card list saves nothing and only tracks NO. A non-empty list is
                        // persisted before showEmptyState is called, then YES is tracked. Errors
                        // are ignored, so the view gets no call on failure.
                        if (!myInsuranceFlexCardList.isEmpty()) {
                            session.setBenefitDirectory(myInsuranceFlexCardList);
                            view.showEmptyState();
                            MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("%s", "YES"), "my_insurance_tile");
                        }else {
                            MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("%s", "NO"), "my_insurance_tile");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
    }

    public void loadDashboard(Location location) {
        // Captured once before the request, so the callback branches on the member state at
        // request time; a null member counts as not a future member.
        final boolean isFutureMember = AppManager.getInstance().getMember() != null && AppManager.getInstance().getMember().isFutureMember() ? true : false;
        DashboardRequest request = new DashboardRequest();
        // With no location fix, coordinates 0.0/0.0 are sent rather than leaving them unset.
        if (location != null) {
            request.setLatitude(location.getLatitude());
            request.setLongitude(location.getLongitude());
        } else {
            request.setLatitude(0.0);
            request.setLongitude(0.0);
        }
        request.setToken(AppPreferences.getInstance(view.getActivityContext()).getBearerToken());

        BenefitsApiClient.getInstance().
                getDashboard(request, new MemberCallback() {
                    @Override
                    public void onSuccess(DashboardResponse response) {
                        // Future members get only banners and the no-home-delivery state; the
                        // provider, favorite and benefit sections and the buy-up result are
                        // skipped.
                        if (isFutureMember) {
                            view.showBanners(response.getDashboardData().getArticlesList());
                            view.hideProgressDialog();
                            view.showNoHomeDelivery();
                            view.hideLoading();

                        } else {
                            view.showBanners(response.getDashboardData().getArticlesList());
                            // Refreshing is set to true when either the nearby providers list or
                            // the favorites list has at least one entry. For example, no nearby
                            // providers and two favorites gives true, while both null or empty
                            // gives false.
                            if ((response.getDashboardData().getNearByProvidersList() != null && !response.getDashboardData().getNearByProvidersList().isEmpty())
                                    || (response.getDashboardData().getFavoritesList() != null && !response.getDashboardData().getFavoritesList().isEmpty())) {
                                view.setRefreshing(true);
                            } else {
                                view.setRefreshing(false);
                            }
                            view.showMoreProviders(response.getDashboardData().getNearByProvidersList());

                            view.showProviders(response.getDashboardData().getFavoritesList());
                            view.showBenefits(response.getDashboardData().getAllBenefits().getBenefitsList());
                            view.hideProgressDialog();
                            view.showNoHomeDelivery();

                            view.showResult(response.getDashboardData().isAllowBuyUp(), response.getDashboardData().getBuyUpUrl());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure, only the message and the progress dialog are handled;
                        // hideLoading is not called here.
                        view.showMessage(error.getMessage());
                        view.hideProgressDialog();
                    }
                });
    }
}
