/*
 * Gives the sign-up form int aliases for string ids of the imported R class: required and
 * invalid-value errors, hints, dialog buttons and titles. The simple name matches app.ids.Strings,
 * so code using both must qualify one.
 */
package app.login.main;

import com.melvilia.mbwlogin.R;

public final class Strings {
  public static final int confirmDialogNegative = R.string.signup_confirm_negative;
  public static final int confirmDialogPositive = R.string.signup_confirm_positive;
  public static final int confirmEmailMessage = R.string.signup_confirm_email_message;
  /**
   * The required-field messages are resources separate from the invalid and mismatch ones, so an
   * empty field and a wrong value can show different texts.
   */
  public static final int confirmEmailRequired = R.string.signup_confirm_email_required;
  public static final int confirmPasswordRequired = R.string.signup_confirm_password_required;
  public static final int emailMismatch = R.string.signup_email_mismatch;
  public static final int emailRequired = R.string.signup_email_required;
  public static final int firstNameHint = R.string.signup_first_name_hint;
  /**
   * The free-benefits sign-up has its own name hints and title beside firstNameHint, lastNameHint
   * and registrationTitle.
   */
  public static final int freeBenefitsFirstNameHint = R.string.signup_free_first_name_hint;
  public static final int freeBenefitsLastNameHint = R.string.signup_free_last_name_hint;
  public static final int freeBenefitsTitle = R.string.signup_free_benefits_title;
  public static final int invalidEmail = R.string.signup_invalid_email;
  public static final int invalidFirstName = R.string.signup_invalid_first_name;
  public static final int invalidGroupId = R.string.signup_invalid_group_id;
  public static final int invalidLastName = R.string.signup_invalid_last_name;
  public static final int invalidMemberId = R.string.signup_invalid_member_id;
  public static final int invalidPhone = R.string.signup_invalid_phone;
  public static final int lastNameHint = R.string.signup_last_name_hint;
  public static final int passwordMismatch = R.string.signup_password_mismatch;
  public static final int passwordRequired = R.string.signup_password_required;
  public static final int passwordRequirements = R.string.signup_password_requirements;
  public static final int registrationTitle = R.string.signup_registration_title;
  public static final int selectState = R.string.signup_select_state;
}
