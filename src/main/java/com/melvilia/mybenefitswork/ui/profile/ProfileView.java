/*
 * Callbacks through which ProfilePresenter delivers payment data, transport errors and server-side
 * failures to the profile screen.
 */
package com.melvilia.mybenefitswork.ui.profile;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.PaymentInformation;

public interface ProfileView extends BaseView {

    void showPaymentInformation(PaymentInformation paymentInformation);

    void showError(String message);

    void showFailure(String errorMessage);
}
