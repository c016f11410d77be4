/*
 * Gives the sign-up form int aliases for view ids of the imported R class; most inputs come as a
 * pair of the field and its Layout wrapper, as email and emailLayout.
 */
package app.login.main;

import com.melvilia.mbwlogin.R;

public final class Ids {
  public static final int confirmEmail = R.id.confirm_email;
  public static final int confirmEmailLayout = R.id.confirm_email_layout;
  public static final int confirmPassword = R.id.confirm_password;
  public static final int confirmPasswordLayout = R.id.confirm_password_layout;
  public static final int email = R.id.email;
  public static final int emailLayout = R.id.email_layout;
  public static final int firstName = R.id.first_name;
  public static final int firstNameLayout = R.id.first_name_layout;
  /**
   * freeBenefitLayout, freeBenefitLink, freeBenefitTitle and normalRegLink are not
   * field-and-wrapper pairs like the others.
   */
  public static final int freeBenefitLayout = R.id.free_benefit_layout;
  public static final int freeBenefitLink = R.id.free_benefit_link;
  public static final int freeBenefitTitle = R.id.free_benefit_title;
  public static final int groupId = R.id.group_id;
  public static final int groupIdLayout = R.id.group_id_layout;
  public static final int lastName = R.id.last_name;
  public static final int lastNameLayout = R.id.last_name_layout;
  public static final int memberId = R.id.member_id;
  public static final int memberIdLayout = R.id.member_id_layout;
  public static final int normalRegLink = R.id.normal_reg_link;
  /**
   * R.id.password also backs password in app.ids.ViewIds and passwordId in LoginIds, so all three
   * hold one value.
   */
  public static final int password = R.id.password;
  public static final int passwordLayout = R.id.password_layout;
  public static final int phone = R.id.phone;
  public static final int phoneLayout = R.id.phone_layout;
  public static final int signUpButton = R.id.sign_up_button;
  public static final int stateLayout = R.id.state_layout;
  /**
   * The state entry is a spinner, unlike the text fields above.
   */
  public static final int stateSpinner = R.id.state_spinner;
}
