/*
 * Asks BenefitsApiClient for the benefits of the given id and sends the reply to a BenefitsView.
 * The view is fixed at construction. Both callback paths call hideProgressDialog before they show
 * anything else. The future-member check reads the member AppManager holds when the reply arrives,
 * not when the request starts.
 */
package com.melvilia.core.benefits;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BenefitCollectionResponse;
import com.melvilia.core.model.Member;
import com.melvilia.core.service.callback.DependentCallback;
import com.melvilia.core.utils.AppManager;

/**
 * Loads the signed-in member's benefits. A member whose membership has not started yet gets the
 * future-member notice instead of the list.
 */
public class BenefitsPresenter {

    private final BenefitsView view;

    public BenefitsPresenter(BenefitsView view) {
        this.view = view;
    }

    public void loadBenefits(String id) {
        BenefitsApiClient.getInstance().getBenefits(id, new DependentCallback() {
            @Override
            public void onSuccess(BenefitCollectionResponse response) {
                view.hideProgressDialog();
                Member member = AppManager.getInstance().getMember();
                // This check comes before response.isSuccess(), so a future member gets the notice
                // whether the reply succeeded or not. A null member falls through to the reply's
                // own flag.
                if (member != null && member.isFutureMember()) {
                    view.showFutureMemberMessage();
                } else if (response.isSuccess()) {
                    view.showBenefits(response.getBenefits());
                } else {
                    view.showError(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                view.hideProgressDialog();
                view.showError(throwable.getMessage());
            }
        });
    }
}
