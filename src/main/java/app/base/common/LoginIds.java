/*
 * Gives the login form int aliases for view ids of the imported R class; each names the same R.id
 * field as a constant of app.ids.ViewIds.
 */
package app.base.common;

import com.melvilia.mbwlogin.R;

public final class LoginIds {
  public static final int fingerprintId = R.id.fingerprint;
  public static final int forgotPasswordId = R.id.forgot_password;
  public static final int loginId = R.id.login;
  public static final int passwordId = R.id.password;
  public static final int rememberMeId = R.id.remember_me;
  public static final int userEmailId = R.id.user_email;
}
