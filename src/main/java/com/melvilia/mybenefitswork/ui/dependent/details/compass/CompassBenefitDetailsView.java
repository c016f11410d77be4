/*
 * Callbacks the presenter uses to hand back messages, dropdown options and stored details;
 * hideProgressDialog comes from BaseView.
 */
package com.melvilia.mybenefitswork.ui.dependent.details.compass;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.CompassBenefitDetails;
import com.melvilia.core.model.CompassFieldValues;

public interface CompassBenefitDetailsView extends BaseView {
    void showSuccess(String msg);

    void showFieldValues(CompassFieldValues compassFieldValues);

    void showBenefitDetails(CompassBenefitDetails compassBenefitDetails);

    void showError(String message);
}
