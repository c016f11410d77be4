/*
 * Gives the login module int aliases for string ids of the imported R class, in three blocks:
 * login-screen texts, then button labels with empty-field and fingerprint messages, then the
 * invalid-email error.
 */
package app.ids;

import com.melvilia.mbwlogin.R;

public final class Strings {
  public static final int bannerTextFirst = R.string.login_banner_first;
  public static final int bannerTextSecond = R.string.login_banner_second;
  public static final int dashboardLoadedMessage = R.string.login_dashboard_loaded;
  public static final int englishLanguageName = R.string.login_language_english;
  public static final int featureEnabledMessage = R.string.login_feature_enabled;
  public static final int loginTabTitle = R.string.login_tab_login;
  public static final int privacyPolicyTitle = R.string.login_privacy_title;
  /**
   * privacyPolicyUrl and termsUrl below are ids of string resources, not addresses; the address
   * itself is read with getString.
   */
  public static final int privacyPolicyUrl = R.string.login_privacy_url;
  public static final int signUpTabTitle = R.string.login_tab_sign_up;
  public static final int signUpTermsHtml = R.string.login_sign_up_terms_html;
  public static final int spanishLanguageName = R.string.login_language_spanish;
  public static final int termsTitle = R.string.login_terms_title;
  public static final int termsUrl = R.string.login_terms_url;

  public static final int cancelButton = R.string.login_cancel;
  public static final int emptyEmailError = R.string.login_empty_email;
  public static final int emptyPasswordError = R.string.login_empty_password;
  public static final int fingerprintNotEnrolledMessage = R.string.login_fingerprint_not_enrolled;
  public static final int retryButton = R.string.login_retry;
  public static final int unlockButton = R.string.login_unlock;
  public static final int verifyButton = R.string.login_verify;

  /**
   * A login resource of its own, separate from the rain_invalid_email_error text aliased by the
   * rain classes.
   */
  public static final int invalidEmailError = R.string.login_invalid_email;
}
