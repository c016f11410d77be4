/*
 * Layout ids of the forgot-password and login screens and the login fragment, from the imported R
 * class.
 */
package app.ids;

import com.melvilia.mbwlogin.R;

public final class Layouts {
  public static final int activityForgotPassword = R.layout.activity_forgot_password;

  public static final int activityLogin = R.layout.activity_login;

  public static final int fragmentLogin = R.layout.fragment_login;
}
