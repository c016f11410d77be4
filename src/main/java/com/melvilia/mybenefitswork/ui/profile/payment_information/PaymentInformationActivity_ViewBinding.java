/*
 * Connects a PaymentInformationActivity to the views of its inflated layout, storing each
 * looked-up and cast view in a same-named field of target during construction. Most text inputs
 * are bound twice, once as a TextInputEditText and once as the TextInputLayout with the matching
 * "_layout" id, so the activity holds both. Every lookup is required: a missing id or a view of
 * another class makes the library call throw, with the description string naming the field. Every
 * field must be accessible from this class in the same package.
 */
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

public class PaymentInformationActivity_ViewBinding implements Unbinder {
  public PaymentInformationActivity_ViewBinding(final PaymentInformationActivity target,
      View source) {
    // The payment type, bank and card containers use the same ids as ProfileActivity_ViewBinding,
    // so renaming one of these R.id entries affects both screens' bindings.
    target.paymentType = Utils.findRequiredViewAsType(source, R.id.payment_type, "field 'paymentType'", Spinner.class);
    target.bankAccountLayout = Utils.findRequiredViewAsType(source, R.id.bank_account_layout, "field 'bankAccountLayout'", LinearLayout.class);
    target.creditCardLayout = Utils.findRequiredViewAsType(source, R.id.credit_card_layout, "field 'creditCardLayout'", LinearLayout.class);
    // updateInfoBtn and cancelInfoBrn are declared as TextView, so the layout may use any TextView
    // subclass, such as Button, but not another widget type.
    target.updateInfoBtn = Utils.findRequiredViewAsType(source, R.id.pay_update_info, "field 'updateInfoBtn'", TextView.class);
    target.cancelInfoBrn = Utils.findRequiredViewAsType(source, R.id.pay_cancel_info, "field 'cancelInfoBrn'", TextView.class);
    target.accountNameLayout = Utils.findRequiredViewAsType(source, R.id.account_name_layout, "field 'accountNameLayout'", TextInputLayout.class);
    target.accountNameEdt = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'accountNameEdt'", TextInputEditText.class);
    target.accountNumberLayout = Utils.findRequiredViewAsType(source, R.id.account_number_layout, "field 'accountNumberLayout'", TextInputLayout.class);
    target.accountNumberEdt = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumberEdt'", TextInputEditText.class);
    target.routingNumberLayout = Utils.findRequiredViewAsType(source, R.id.routing_number_layout, "field 'routingNumberLayout'", TextInputLayout.class);
    target.routingNumberEdt = Utils.findRequiredViewAsType(source, R.id.routing_number, "field 'routingNumberEdt'", TextInputEditText.class);
    // accountType is a Spinner and has no TextInputLayout, unlike the text inputs around it.
    target.accountType = Utils.findRequiredViewAsType(source, R.id.account_type, "field 'accountType'", Spinner.class);
    target.cardHolderFirstNameLayout = Utils.findRequiredViewAsType(source, R.id.cardholder_fname_layout, "field 'cardHolderFirstNameLayout'", TextInputLayout.class);
    target.cardHolderFirstNameEdt = Utils.findRequiredViewAsType(source, R.id.cardholder_fname, "field 'cardHolderFirstNameEdt'", TextInputEditText.class);
    target.cardHolderLastNameLayout = Utils.findRequiredViewAsType(source, R.id.cardholder_lname_layout, "field 'cardHolderLastNameLayout'", TextInputLayout.class);
    target.cardHolderLastNameEdt = Utils.findRequiredViewAsType(source, R.id.cardholder_lname, "field 'cardHolderLastNameEdt'", TextInputEditText.class);
    target.creditCardNumberLayout = Utils.findRequiredViewAsType(source, R.id.credit_card_number_layout, "field 'creditCardNumberLayout'", TextInputLayout.class);
    target.creditCardNumberEdt = Utils.findRequiredViewAsType(source, R.id.credit_card_number, "field 'creditCardNumberEdt'", TextInputEditText.class);
    // Each expiration spinner has its own header TextView, bound below as expMonthHeader and
    // expYearHeader, instead of a TextInputLayout.
    target.expirationMonthSpinner = Utils.findRequiredViewAsType(source, R.id.account_expiration_month, "field 'expirationMonthSpinner'", Spinner.class);
    target.expirationYearSpinner = Utils.findRequiredViewAsType(source, R.id.account_expiration_year, "field 'expirationYearSpinner'", Spinner.class);
    target.billingAddressLayout = Utils.findRequiredViewAsType(source, R.id.billing_address_layout, "field 'billingAddressLayout'", TextInputLayout.class);
    target.billingAddressEdt = Utils.findRequiredViewAsType(source, R.id.billing_address, "field 'billingAddressEdt'", TextInputEditText.class);
    target.billingAddressZipCodeLayout = Utils.findRequiredViewAsType(source, R.id.billing_zipcode_layout, "field 'billingAddressZipCodeLayout'", TextInputLayout.class);
    target.billingAddressZipCodeEdt = Utils.findRequiredViewAsType(source, R.id.billing_zipcode, "field 'billingAddressZipCodeEdt'", TextInputEditText.class);
    // payment_status binds R.id.payment_status_message, which is a different id from the
    // pr_payment_status_message used on the profile screen.
    target.payment_status = Utils.findRequiredViewAsType(source, R.id.payment_status_message, "field 'payment_status'", TextView.class);
    // The CVV input is bound only here, since the profile binding has no CVV field.
    target.cardCVVLayout = Utils.findRequiredViewAsType(source, R.id.cvv_layout, "field 'cardCVVLayout'", TextInputLayout.class);
    target.cardCVVEdt = Utils.findRequiredViewAsType(source, R.id.account_cvv, "field 'cardCVVEdt'", TextInputEditText.class);
    target.expMonthHeader = Utils.findRequiredViewAsType(source, R.id.expMonth_header, "field 'expMonthHeader'", TextView.class);
    target.expYearHeader = Utils.findRequiredViewAsType(source, R.id.expYear_header, "field 'expYearHeader'", TextView.class);
    // The scroll view here is R.id.pr_scroll_view, not the R.id.scroll_view used by the profile
    // binding.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.pr_scroll_view, "field 'scrollView'", ScrollView.class);
  }

  /**
   * The body is empty, so calling unbind() changes no field of target.
   */
  @Override
  public void unbind() {
  }
}
