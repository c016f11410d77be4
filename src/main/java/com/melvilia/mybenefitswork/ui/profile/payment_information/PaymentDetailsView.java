/*
 * Callbacks PaymentDetailsPresenter uses to report update success, validation, transport and
 * server errors, and a received payment nonce.
 */
package com.melvilia.mybenefitswork.ui.profile.payment_information;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.PaymentNonceModel;

public interface PaymentDetailsView extends BaseView {


    void onPaymentUpdated();

    void showValidationErrors();

    void showError(String errorMsg);

    void showServerError(String errorString, String errorMessage);

    void onNonceReceived(PaymentNonceModel nonce);
}
