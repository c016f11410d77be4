package com.melvilia.core.benefits;

import com.melvilia.core.base.BaseView;
import com.melvilia.core.model.Benefit;

import java.util.ArrayList;

/**
 * Screen contract of BenefitsPresenter: the member's benefits, an error text, or the notice for a
 * member whose membership has not started yet.
 */
public interface BenefitsView extends BaseView {
    void showBenefits(ArrayList<Benefit> benefits);

    void showError(String error);

    void showFutureMemberMessage();
}
