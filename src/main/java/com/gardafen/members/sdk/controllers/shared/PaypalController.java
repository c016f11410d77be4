/*
 * Runs a PayPal checkout from a form screen: the paypalButton field calls startPaypal, which posts
 * the payment details on a background task, stores the returned token and opens the returned URL
 * in a web modal. Redirects inside that modal are intercepted. A success path with a PayerID
 * confirms the payment on a worker thread and then runs the button's form action. A cancel path or
 * the modal's back button tells the server to cancel and returns to the root screen. paypalToken
 * is shared by these steps and is added by createRequestParams to each request it builds.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import com.gardafen.members.sdk.BaseHelper;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FormButtonView;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

// -----------------------------------------------------------------------------
// PaypalController.  Used to perform Paypal checkout.
//
public final class PaypalController extends ScreenController {
    /**
     * Read from the cost field in setupScreen; stays empty when that field is missing or its value
     * is not a String.
     */
    private String amount = "";
    /**
     * Never null: it is assigned only empty strings and optString results, and optString returns
     * an empty string for a missing key.
     */
    private String paypalToken = "";
    private View paypalButtonView;
    private FormField paypalField;

    private void startPaypalCancel() {
        // Captured before the thread starts because both callers clear paypalToken right after
        // calling, so the request still carries the token being cancelled; the response is
        // discarded.
        final String token = paypalToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap params = new HashMap();
                params.put("token", token);
                SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.GET, "paypal/payments/cancel", params, false);
            }
        }, "td__paypalCancelPaymentWithToken").start();
    }

    private void completePaypalPayment(final String payerId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap params = new HashMap();
                // paypalToken is read on the worker thread when it runs, not captured at call
                // time.
                params.put("token", paypalToken);
                params.put("PayerID", payerId);
                final Pair<Boolean, ?> entry;
                entry = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.GET, "paypal/payments/success", params, false);
                // UI work is posted to the main handler; the modal stack is popped to root whether
                // or not the call succeeded.
                context.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        navigationController.popToRoot();
                        if ((Boolean) entry.first) {
                            if (paypalButtonView != null && paypalButtonView instanceof FormButtonView) {
                                ((FormButtonView) paypalButtonView).onDismissed();
                            }
                            // onFormAction also restores the button with onSelected and clears the
                            // stored PayPal values.
                            onFormAction(paypalField.action, paypalField);
                        } else {
                            context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Something went wrong with Paypal. Please try again later or select a different payment method."));

                        }
                    }
                });
            }
        }, "td__paypalSuccessPaymentWithToken").start();
    }

    /**
     * Removes the stored token and masked card number; runs at the end of setupScreen and after
     * every form action.
     */
    private void clearPaypalState() {
        if (BaseHelper.storedValues.containsKey("paypal_token")) {
            BaseHelper.storedValues.remove("paypal_token");
        }
        if (BaseHelper.storedValues.containsKey("cc_info.masked_card_number")) {
            BaseHelper.storedValues.remove("cc_info.masked_card_number");
        }
    }

    @Override
    public void setupScreen(Screen screen) {
        super.setupScreen(screen);

        // fieldViews are read only after super.setupScreen has run.
        View v = fieldViews.get("cost");

        if (v != null && v instanceof FormFieldView) {
            FormFieldView field = (FormFieldView) v;
            Object costObj = field.getFieldValue();
            if (costObj != null && costObj instanceof String) {
                amount = (String) costObj;
            }
        }

        // The button is wired only when the view is a FormFieldView with a field; otherwise PayPal
        // cannot be started from it.
        paypalButtonView = fieldViews.get("paypalButton");

        if (paypalButtonView != null &&
                paypalButtonView instanceof FormFieldView) {
            paypalField = ((FormFieldView) paypalButtonView).getField();
            if (paypalField != null) {
                paypalField.setOnActionListener(new FieldConsumer() {
                    @Override
                    public void bind(FormField field) {
                        startPaypal();
                    }
                });
            }
        }

        clearPaypalState();
    }

    public void startPaypal() {
        // payment holds the amount, string flags and a popup_event map, plus member_id from stored
        // values and logged_in_member_id from the user profile when present; commit is Pay.
        HashMap params = new HashMap();
        HashMap pmap = new HashMap();
        HashMap popupEvent = new HashMap();

        popupEvent.put("on_start", "tmp");
        popupEvent.put("on_complete", "tmp");
        pmap.put("amount", amount);
        pmap.put("digital", "true");
        pmap.put("mobile", "true");
        pmap.put("recurring", "false");
        pmap.put("popup", "false");
        pmap.put("popup_event", popupEvent);
        if (BaseHelper.storedValues.containsKey("member_id")) {
            pmap.put("member_id", BaseHelper.storedValues.get("member_id"));
        }
        if (SdkState.userProfile != null) {
            pmap.put("logged_in_member_id", SdkState.userProfile.getMemberID());
        }
        params.put("payment", pmap);
        params.put("commit", "Pay");
        // A new task on each call, since an AsyncTask instance can execute only once.
        new PaypalLookupTask().execute(params);
    }

    @Override
    public void onFormAction(FieldAction action, FormField field) {
        super.onFormAction(action, field);
        if (paypalButtonView != null && paypalButtonView instanceof FormButtonView) {
            ((FormButtonView) paypalButtonView).onSelected();
        }
        clearPaypalState();
    }

    @Override
    public RequestParams createRequestParams() {
        RequestParams params = super.createRequestParams();

        // Always true because paypalToken is never null, so paypal_token is sent empty before any
        // lookup completes or after a cancel.
        if (paypalToken != null) {
            params.params.put("paypal_token", paypalToken);
        }

        return params;
    }

    protected class PaypalLookupTask extends AsyncTask<HashMap, Void, Pair<Boolean, ?>> {
        /**
         * onPreExecute and onPostExecute bracket the request with onDismissed and onSelected on
         * the button.
         */
        protected void onPreExecute() {
            if (paypalButtonView != null && paypalButtonView instanceof FormButtonView) {
                ((FormButtonView) paypalButtonView).onDismissed();
            }
        }
        protected void onPostExecute(Pair<Boolean, ?> entry) {
            if (paypalButtonView != null && paypalButtonView instanceof FormButtonView) {
                ((FormButtonView) paypalButtonView).onSelected();
            }
            // A failed lookup restores the button and stops without any message.
            if (!entry.first) {
                return;
            }

            JSONObject info = (JSONObject) entry.second;
            final String url = info.optString("request_url");
            // optString gives an empty string for a missing key, so both url and token may be
            // empty here.
            paypalToken = info.optString("token");

            if (SdkState.baseHelper != null) {
                SdkState.baseHelper.trackScreen("Paypal");
            }
            navigationController.showWebViewModal(url, new NavigationController.WebModalListener() {
                @Override
                public void onViewInflated(View view) {
                    // The back button cancels with the current token, pops to root and clears the
                    // token.
                    View backB = view.findViewById(ViewIds.webModalBackButton);
                    backB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startPaypalCancel();
                            navigationController.popToRoot();
                            paypalToken = "";
                        }
                    });
                }

                @Override
                public void onPageStarted2(View foo, WebView view, String url) {
                }

                @Override
                public void onPageFinished2(View foo, WebView view, String url) {
                }

                @Override
                public boolean shouldOverrideUrl(WebView view, String url) {
                    try {
                        URL target = new URL(url);
                        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                        String payer = sanitizer.getValue("PayerID");
                        boolean success = target.getPath().contains("paypal/payments/success");
                        boolean cancel = target.getPath().contains("paypal/payments/cancel");

                        // Without a PayerID the URL is not intercepted and loads normally,
                        // whatever its path.
                        if (payer == null) {
                            return false;
                        }

                        // Any URL with a PayerID is consumed: e.g. a path containing
                        // paypal/payments/success with PayerID=P calls completePaypalPayment with
                        // P, and a path matching neither case does nothing but still returns true.
                        if (success) {
                            completePaypalPayment(payer);
                        } else if (cancel) {
                            startPaypalCancel();
                            navigationController.popToRoot();
                            paypalToken = "";
                        }

                        return true;
                    } catch (Exception ex) {
                        // A malformed URL or any other exception is logged and the page is left to
                        // load normally.
                        Logger.error(this, " error in webview callback: " + ex.getMessage());
                    }
                    return false;
                }
            });
        }

        /**
         * Runs off the main thread; entry[0] is the params map built by startPaypal.
         */
        protected Pair<Boolean, ?> doInBackground(HashMap... entry) {
            Thread.currentThread().setName("td__InitialPaypalLookupTask");
            return SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "paypal/payments", entry[0], false);
        }
    }
}
