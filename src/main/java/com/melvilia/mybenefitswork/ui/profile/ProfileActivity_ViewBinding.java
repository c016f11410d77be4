/*
 * Connects a ProfileActivity to the views of its inflated layout by looking up each id in source
 * and storing the cast view in the matching field of target. All lookups happen once, in the
 * constructor, and each field must be non-private in ProfileActivity because this separate class
 * in the same package assigns it. Every lookup is required: if an id is missing from source, or
 * its view is not of the given class, the library call throws, and the description string, such as
 * "field 'firstName'", names the field in the message.
 */
package com.melvilia.mybenefitswork.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.melvilia.mybenefitswork.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup reads source on its own, so lines can be added, removed or reordered freely as
   * long as the id exists in the layout and the target field has the stated type.
   */
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    // The personal detail inputs, from first name through member id, are bound as
    // TextInputEditText, so using another widget class for them in the layout makes this
    // constructor throw.
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", TextInputEditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", TextInputEditText.class);
    target.emailId = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailId'", TextInputEditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_no, "field 'phoneNumber'", TextInputEditText.class);
    target.dateOfBirth = Utils.findRequiredViewAsType(source, R.id.dob, "field 'dateOfBirth'", TextInputEditText.class);
    target.groupId = Utils.findRequiredViewAsType(source, R.id.group_id, "field 'groupId'", TextInputEditText.class);
    // memberId binds R.id.member_id, while memberIDTextView further down binds the separate
    // R.id.member_id_text, so these are two different views.
    target.memberId = Utils.findRequiredViewAsType(source, R.id.member_id, "field 'memberId'", TextInputEditText.class);
    target.addDependent = Utils.findRequiredViewAsType(source, R.id.add_dependent, "field 'addDependent'", TextView.class);
    target.changePassword = Utils.findRequiredViewAsType(source, R.id.change_password, "field 'changePassword'", TextView.class);
    target.homeAddressLine1 = Utils.findRequiredViewAsType(source, R.id.home_address_line_1, "field 'homeAddressLine1'", TextInputEditText.class);
    target.homeAddressLine2 = Utils.findRequiredViewAsType(source, R.id.home_address_line_2, "field 'homeAddressLine2'", TextInputEditText.class);
    target.homeCity = Utils.findRequiredViewAsType(source, R.id.home_city, "field 'homeCity'", TextInputEditText.class);
    target.homeState = Utils.findRequiredViewAsType(source, R.id.home_state, "field 'homeState'", TextInputEditText.class);
    target.homeZipCode = Utils.findRequiredViewAsType(source, R.id.home_zip_code, "field 'homeZipCode'", TextInputEditText.class);
    target.cancelMemberShip = Utils.findRequiredViewAsType(source, R.id.cancel_member_ship, "field 'cancelMemberShip'", TextView.class);
    target.brandingLogo = Utils.findRequiredViewAsType(source, R.id.branding_logo, "field 'brandingLogo'", ImageView.class);
    // The scroll view here is R.id.scroll_view, while the payment screen's binding uses
    // R.id.pr_scroll_view.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // PaymentInformationActivity_ViewBinding looks up ids of the same names (payment_type,
    // bank_account_layout, account_name and the rest of the payment block), so renaming one of
    // these R.id entries touches both bindings.
    target.paymentType = Utils.findRequiredViewAsType(source, R.id.payment_type, "field 'paymentType'", Spinner.class);
    target.bankAccountLayout = Utils.findRequiredViewAsType(source, R.id.bank_account_layout, "field 'bankAccountLayout'", LinearLayout.class);
    target.creditCardLayout = Utils.findRequiredViewAsType(source, R.id.credit_card_layout, "field 'creditCardLayout'", LinearLayout.class);
    target.benefitSpecificDetailsLayout = Utils.findRequiredViewAsType(source, R.id.benefit_specific_details_layout, "field 'benefitSpecificDetailsLayout'", LinearLayout.class);
    // Several fields are bound to ids whose names differ from the field: renewAccount to
    // payment_renew, payment_info_status to pr_payment_status_message, and profileNameLayout to
    // profile_name_lay. Search by id, not by field name, when editing the layout.
    target.renewAccount = Utils.findRequiredViewAsType(source, R.id.payment_renew, "field 'renewAccount'", TextView.class);
    target.memberNameTextView = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'memberNameTextView'", TextView.class);
    target.memberIDTextView = Utils.findRequiredViewAsType(source, R.id.member_id_text, "field 'memberIDTextView'", TextView.class);
    target.profileEdit = Utils.findRequiredViewAsType(source, R.id.profile_edit, "field 'profileEdit'", TextView.class);
    target.paymentEdit = Utils.findRequiredViewAsType(source, R.id.payment_edit, "field 'paymentEdit'", TextView.class);
    target.accountNameEdt = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'accountNameEdt'", TextInputEditText.class);
    target.accountNumberEdt = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumberEdt'", TextInputEditText.class);
    target.routingNumberEdt = Utils.findRequiredViewAsType(source, R.id.routing_number, "field 'routingNumberEdt'", TextInputEditText.class);
    target.accountType = Utils.findRequiredViewAsType(source, R.id.account_type, "field 'accountType'", Spinner.class);
    target.cardHolderFirstNameEdt = Utils.findRequiredViewAsType(source, R.id.cardholder_fname, "field 'cardHolderFirstNameEdt'", TextInputEditText.class);
    target.cardHolderLastNameEdt = Utils.findRequiredViewAsType(source, R.id.cardholder_lname, "field 'cardHolderLastNameEdt'", TextInputEditText.class);
    target.creditCardNumberEdt = Utils.findRequiredViewAsType(source, R.id.credit_card_number, "field 'creditCardNumberEdt'", TextInputEditText.class);
    target.expirationMonthSpinner = Utils.findRequiredViewAsType(source, R.id.account_expiration_month, "field 'expirationMonthSpinner'", Spinner.class);
    target.expirationYearSpinner = Utils.findRequiredViewAsType(source, R.id.account_expiration_year, "field 'expirationYearSpinner'", Spinner.class);
    target.billingAddressEdt = Utils.findRequiredViewAsType(source, R.id.billing_address, "field 'billingAddressEdt'", TextInputEditText.class);
    target.billingAddressZipCodeEdt = Utils.findRequiredViewAsType(source, R.id.billing_zipcode, "field 'billingAddressZipCodeEdt'", TextInputEditText.class);
    target.payment_info_status = Utils.findRequiredViewAsType(source, R.id.pr_payment_status_message, "field 'payment_info_status'", TextView.class);
    target.paymentInformationLayout = Utils.findRequiredViewAsType(source, R.id.payment_information_layout, "field 'paymentInformationLayout'", LinearLayout.class);
    target.profileNameLayout = Utils.findRequiredViewAsType(source, R.id.profile_name_lay, "field 'profileNameLayout'", LinearLayout.class);
  }

  /**
   * The body is empty, so calling unbind() changes no field of target.
   */
  @Override
  public void unbind() {
  }
}
