/*
 * Runs the accounts screen's network calls through BenefitsApiClient and reports the outcomes to a
 * MyAccountsView. Each request shows progress first and hides it again in every callback path. The
 * add and delete calls send an AddAccountRequest and check the server's isSuccess flag. The list
 * load casts its response to AccountListResponse. Switching logs in again with the chosen
 * account's id. When onUpdate fires, it rewrites the session in AppPreferences and AppManager and
 * then sends the user to the splash screen.
 */
package com.melvilia.mybenefitswork.ui.account;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.OrderCallback;
import com.melvilia.core.api2.AccountListResponse;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.MemberResponse;
import com.melvilia.core.model.Branding;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.AddAccountRequest;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class AccountsPresenter {
    private MyAccountsView view;
    /**
     * Obtained from the view's context in the constructor, so the view must already be able to
     * supply a context when the presenter is created.
     */
    private AppPreferences sessionManager;

    public AccountsPresenter(MyAccountsView view) {
        this.view = view;
        sessionManager = AppPreferences.getInstance(view.getActivityContext());
    }

    public void addAccount(String bearerToken, AddAccountRequest addAccountRequest) {
        view.showProgress();
        BenefitsApiClient.getInstance().addAccount(bearerToken, addAccountRequest,
                new BenefitPlanListCallback() {
                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        view.hideProgressDialog();
                        // A reply with isSuccess false is a server-side refusal and shows the
                        // server's message; transport failures go through onError instead.
                        if (baseResponse.isSuccess()) {
                            view.onAddAccountSuccess(baseResponse.getMessage());
                        } else {
                            view.showError(baseResponse.getMessage());
                        }
                    }
                });
    }

    public void deleteAccount(String bearerToken, AddAccountRequest deleteAccountRequest) {
        view.showProgress();
        // On success the view removes the row at the position it remembered when delete was
        // tapped.
        BenefitsApiClient.getInstance().addAccount(bearerToken, deleteAccountRequest,
                new BenefitPlanListCallback() {
                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        view.hideProgressDialog();
                        if (baseResponse.isSuccess()) {
                            view.onDeleteAccountSuccess(baseResponse.getMessage());
                        } else {
                            view.showError(baseResponse.getMessage());
                        }
                    }
                });
    }

    public void loadAccounts(String bearerToken) {
        view.showProgress();
        BenefitsApiClient.getInstance().getPlanDetails(bearerToken, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
                view.hideProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Assumes getPlanDetails delivers an AccountListResponse; any other response type
                // throws ClassCastException here.
                AccountListResponse response = (AccountListResponse) baseResponse;
                view.showAccounts(response.getAccounts());
                view.hideProgressDialog();
            }
        });
    }

    public void switchAccount(String bearerToken, String id) {
        view.showProgressDialog(view.getActivityContext().getString(R.string.switch_account_msg));
        // The id is the target account's id as a string; the outcome arrives through one of the
        // three OrderCallback methods below.
        BenefitsApiClient.getInstance().loginWithCredentials(bearerToken, id, new OrderCallback() {
            @Override
            public void onError(Throwable e) {
                view.hideProgressDialog();
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(MemberResponse response) {
                view.hideProgressDialog();
                // onSuccess only shows the server's message and leaves the session unchanged; the
                // actual switch happens in onUpdate.
                view.showError(response.getMessage());
            }

            @Override
            public void onUpdate(MemberResponse response) {
                view.hideProgressDialog();
                // The new member is persisted and marked as logged in and as coming from login,
                // ready for the splash screen.
                sessionManager.setMember(response.getMember());
                sessionManager.setIsLoggedIn(true);
                sessionManager.setFromLogin(true);
                Branding branding = response.getMember().getBrandings();
                // A missing branding is replaced by an empty Branding, so the previous account's
                // branding is not kept.
                if (branding != null) {
                    AppManager.getInstance().setBranding(branding);
                } else {
                    AppManager.getInstance().setBranding(new Branding());
                }
                // Member type 1 sets restored to false and leaves inProgress as it was; type 3
                // sets restored and inProgress to true; any other type, for example 2, sets
                // restored true and inProgress false.
                if (response.getMember().getMemberType() == 1) {
                    AppManager.getInstance().setRestored(false);
                } else {
                    AppManager.getInstance().setRestored(true);
                    if (response.getMember().getMemberType() == 3) {
                        AppManager.getInstance().setInProgress(true);
                    } else {
                        AppManager.getInstance().setInProgress(false);
                    }
                }
                AppManager.getInstance().setFavoriteIds(response.getMember().getDisabledPermissions());
                AppManager.getInstance().setMember(response.getMember());
                AppManager.getInstance().setDashboardLoaded(false);
                // Per-member eDoc data and the Gardafen session are cleared so nothing carries over
                // to the new account.
                AppManager.getInstance().setEDocLoginResult(null);
                AppManager.getInstance().setEDocMessageHeaders(new ArrayList<>());
                MyBenefitsApplication.getInstance().stopGardafen();
                // Analytics from here on are attributed to the new member's email.
                MyBenefitsApplication.getInstance().getTracker().setUserId(response.getMember().getEmail());
                // Navigation comes last, after all shared state has been replaced for the new
                // account.
                view.navigateToSplash();
            }
        });
    }
}
