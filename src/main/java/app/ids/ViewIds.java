/*
 * Gives the login module int aliases for view ids of the imported R class: the login screen's
 * banner, language, tab and title views, then the check-email form, then the login form.
 */
package app.ids;

import com.melvilia.mbwlogin.R;

public final class ViewIds {
  public static final int bannerLayout = R.id.banner_layout;
  public static final int bannerText = R.id.banner_text;
  public static final int contentLayout = R.id.content_layout;
  public static final int dismissBanner = R.id.dismiss_banner;
  public static final int englishButton = R.id.english_button;
  public static final int faqLink = R.id.faq_link;
  public static final int fragmentContainer = R.id.fragment_container;
  public static final int languageLayout = R.id.language_layout;
  public static final int legacyApiView = R.id.legacy_api_view;
  public static final int providerLogo = R.id.provider_logo;
  public static final int spanishButton = R.id.spanish_button;
  public static final int subtitleText = R.id.subtitle_text;
  public static final int tabLayout = R.id.tab_layout;
  public static final int titleText = R.id.title_text;

  public static final int checkEmailButton = R.id.check_email_button;
  public static final int emailIdText = R.id.email_id_text;
  public static final int emailTextInputLayout = R.id.email_text_input_layout;

  /**
   * These six name the same R.id fields as the constants of app.base.common.LoginIds, and password
   * is also app.login.main.Ids.password, so those constants hold equal values.
   */
  public static final int fingerprint = R.id.fingerprint;
  public static final int forgotPassword = R.id.forgot_password;
  public static final int login = R.id.login;
  public static final int password = R.id.password;
  public static final int rememberMe = R.id.remember_me;
  public static final int userEmail = R.id.user_email;
}
