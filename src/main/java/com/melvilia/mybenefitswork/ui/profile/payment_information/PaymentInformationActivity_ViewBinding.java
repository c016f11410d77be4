package com.melvilia.mybenefitswork.ui.profile.payment_information;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.R;

/**
 * Binds the payment edit form. Each input field is bound together with its TextInputLayout
 * wrapper.
 */
public class PaymentInformationActivity_ViewBinding implements Unbinder {
  public PaymentInformationActivity_ViewBinding(final PaymentInformationActivity target,
      View source) {
    target.paymentType = Utils.c(source, R.id.payment_type, "field 'paymentType'", Spinner.class);
    target.bankAccountLayout = Utils.c(source, R.id.bank_account_layout, "field 'bankAccountLayout'", LinearLayout.class);
    target.creditCardLayout = Utils.c(source, R.id.credit_card_layout, "field 'creditCardLayout'", LinearLayout.class);
    target.updateInfoBtn = Utils.c(source, R.id.pay_update_info, "field 'updateInfoBtn'", TextView.class);
    // The field name cancelInfoBrn is kept as written, because the target class declares it under
    // that name.
    target.cancelInfoBrn = Utils.c(source, R.id.pay_cancel_info, "field 'cancelInfoBrn'", TextView.class);
    target.accountNameLayout = Utils.c(source, R.id.account_name_layout, "field 'accountNameLayout'", TextInputLayout.class);
    target.accountNameEdt = Utils.c(source, R.id.account_name, "field 'accountNameEdt'", TextInputEditText.class);
    target.accountNumberLayout = Utils.c(source, R.id.account_number_layout, "field 'accountNumberLayout'", TextInputLayout.class);
    target.accountNumberEdt = Utils.c(source, R.id.account_number, "field 'accountNumberEdt'", TextInputEditText.class);
    target.routingNumberLayout = Utils.c(source, R.id.routing_number_layout, "field 'routingNumberLayout'", TextInputLayout.class);
    target.routingNumberEdt = Utils.c(source, R.id.routing_number, "field 'routingNumberEdt'", TextInputEditText.class);
    target.accountType = Utils.c(source, R.id.account_type, "field 'accountType'", Spinner.class);
    target.cardHolderFirstNameLayout = Utils.c(source, R.id.cardholder_fname_layout, "field 'cardHolderFirstNameLayout'", TextInputLayout.class);
    target.cardHolderFirstNameEdt = Utils.c(source, R.id.cardholder_fname, "field 'cardHolderFirstNameEdt'", TextInputEditText.class);
    target.cardHolderLastNameLayout = Utils.c(source, R.id.cardholder_lname_layout, "field 'cardHolderLastNameLayout'", TextInputLayout.class);
    target.cardHolderLastNameEdt = Utils.c(source, R.id.cardholder_lname, "field 'cardHolderLastNameEdt'", TextInputEditText.class);
    target.creditCardNumberLayout = Utils.c(source, R.id.credit_card_number_layout, "field 'creditCardNumberLayout'", TextInputLayout.class);
    target.creditCardNumberEdt = Utils.c(source, R.id.credit_card_number, "field 'creditCardNumberEdt'", TextInputEditText.class);
    target.expirationMonthSpinner = Utils.c(source, R.id.account_expiration_month, "field 'expirationMonthSpinner'", Spinner.class);
    target.expirationYearSpinner = Utils.c(source, R.id.account_expiration_year, "field 'expirationYearSpinner'", Spinner.class);
    target.billingAddressLayout = Utils.c(source, R.id.billing_address_layout, "field 'billingAddressLayout'", TextInputLayout.class);
    target.billingAddressEdt = Utils.c(source, R.id.billing_address, "field 'billingAddressEdt'", TextInputEditText.class);
    target.billingAddressZipCodeLayout = Utils.c(source, R.id.billing_zipcode_layout, "field 'billingAddressZipCodeLayout'", TextInputLayout.class);
    target.billingAddressZipCodeEdt = Utils.c(source, R.id.billing_zipcode, "field 'billingAddressZipCodeEdt'", TextInputEditText.class);
    target.payment_status = Utils.c(source, R.id.payment_status_message, "field 'payment_status'", TextView.class);
    target.cardCVVLayout = Utils.c(source, R.id.cvv_layout, "field 'cardCVVLayout'", TextInputLayout.class);
    target.cardCVVEdt = Utils.c(source, R.id.account_cvv, "field 'cardCVVEdt'", TextInputEditText.class);
    target.expMonthHeader = Utils.c(source, R.id.expMonth_header, "field 'expMonthHeader'", TextView.class);
    target.expYearHeader = Utils.c(source, R.id.expYear_header, "field 'expYearHeader'", TextView.class);
    // scrollView reads R.id.pr_scroll_view, whereas the profile binding uses R.id.scroll_view for
    // a field of the same name.
    target.scrollView = Utils.c(source, R.id.pr_scroll_view, "field 'scrollView'", ScrollView.class);
  }

  /**
   * The body is empty because nothing acquired during binding needs releasing.
   */
  @Override
  public void unbind() {
  }
}
