/*
 * Runs the payment screen's server calls through BenefitsApiClient and reports the outcomes to a
 * PaymentDetailsView. requestPaymentNonce shows progress and passes a received nonce to
 * onNonceReceived. checkPaymentInformation hides progress without ever showing it, so it pairs
 * with the progress requestPaymentNonce leaves on, and it parses the nonce's JSON reply into
 * validation or server errors. updatePaymentInformation is a separate round trip that shows
 * progress and hides it on every outcome.
 */
package com.melvilia.mybenefitswork.ui.profile.payment_information;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.ProfileCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.PaymentNonceResponse;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.webservice.request.PaymentRequest;
import com.melvilia.core.webservice.request.UpdateMemberPaymentRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentDetailsPresenter {

    private PaymentDetailsView view;

    public PaymentDetailsPresenter(PaymentDetailsView view) {
        this.view = view;
    }

    /**
     * A visible message follows only from the error path or from a successful response whose nonce
     * and response string are non-null. An unsuccessful response, a null nonce or a null response
     * string only hides the progress.
     */
    public void checkPaymentInformation(String nonceId, String iBenefitsId) {
        BenefitsApiClient.getInstance().getPaymentStatus(nonceId, iBenefitsId, new ProfileCallback() {
            @Override
            public void onError(Throwable throwable) {
                view.hideProgressDialog();
                view.showError(throwable.getMessage());
            }

            @Override
            public void onSuccess(PaymentNonceResponse response) {
                view.hideProgressDialog();
                if (response.isSuccess()) {
                    if (response.getPaymentNonce() != null) {
                        String jsonString = response.getPaymentNonce().getResponse();
                        if (jsonString != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                // A non-null "Message" holds a JSON array of entries; otherwise Descriptor/Value are reported
                                String message = jsonObject.getString("Message");
                                // org.json's getString returns the text "null" when Message holds
                                // JSON null, which is why this is a string comparison. A missing
                                // Message key throws instead and ends in the catch below.
                                if (!message.equals("null")) {
                                    // Message may be a string holding array text or an array
                                    // itself, since getString returns an array's JSON text. For
                                    // example, [{"text":"a"},{"text":"b"}] gives two entries and
                                    // one showValidationErrors call, while [] gives none and no
                                    // call.
                                    JSONArray jsonArray = new JSONArray(message);
                                    ArrayList<String> errors = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject messageObject = jsonArray.getJSONObject(i);
                                        String text = messageObject.getString("text");
                                        errors.add(text);
                                    }
                                    if (!errors.isEmpty()) {
                                        view.showValidationErrors();
                                    }
                                } else {
                                    // Both Descriptor and Value must be present, or getString
                                    // throws and nothing is shown.
                                    String errorCodeString = jsonObject.getString("Descriptor");
                                    String errorMessage = jsonObject.getString("Value");
                                    view.showServerError(errorCodeString, errorMessage);
                                }
                            } catch (Throwable throwable) {
                                LogUtils.logInfo("payment", throwable.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Progress is left showing on success, so the nonce handler or a later check is expected to
     * hide it. When the response is unsuccessful, progress is hidden and validation errors are shown.
     */
    public void requestPaymentNonce(String nonceId, PaymentRequest paymentRequest) {
        view.showProgress();
        BenefitsApiClient.getInstance().makePayment(nonceId, paymentRequest, new ProfileCallback() {
            @Override
            public void onError(Throwable throwable) {
                view.hideProgressDialog();
                view.showError(throwable.getMessage());
            }

            @Override
            public void onSuccess(PaymentNonceResponse response) {
                if (response.isSuccess()) {
                    view.onNonceReceived(response.getPaymentNonce());
                } else {
                    view.hideProgressDialog();
                    view.showValidationErrors();
                }
            }
        });
    }

    /**
     * Shows progress and sends the update. Progress is hidden on every outcome, then
     * onPaymentUpdated runs on success, showValidationErrors runs when the server reports failure,
     * and showError runs on a transport error.
     */
    public void updatePaymentInformation(String iBenefitsId, UpdateMemberPaymentRequest request) {
        view.showProgress();
        BenefitsApiClient.getInstance().updateMemberPayment(iBenefitsId, request, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable throwable) {
                view.hideProgressDialog();
                view.showError(throwable.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                view.hideProgressDialog();
                if (baseResponse.isSuccess()) {
                    view.onPaymentUpdated();
                } else {
                    view.showValidationErrors();
                }
            }
        });

    }
}
