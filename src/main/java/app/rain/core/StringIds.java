/*
 * Gives the rain splash and sign-up screens int aliases for string ids of the imported R class.
 */
package app.rain.core;

import com.melvilia.mybenefitswork.R;

/**
 * Strings of the rain splash and sign-up screens.
 */
public final class StringIds {
    /**
     * The agreement resources come as intro and connector texts plus two link texts, each link
     * text with its own URL resource.
     */
    public static final int agreementConnectorText = R.string.rain_agreement_connector_text;
    public static final int agreementIntroText = R.string.rain_agreement_intro_text;
    public static final int earnedWagesAgreementLinkText = R.string.rain_earned_wages_agreement_link_text;
    public static final int earnedWagesAgreementUrl = R.string.rain_earned_wages_agreement_url;
    public static final int esignAgreementLinkText = R.string.rain_esign_agreement_link_text;
    public static final int esignAgreementUrl = R.string.rain_esign_agreement_url;
    /**
     * Shared with app.rain.core.MessageIds and app.StringIds.
     */
    public static final int invalidEmailError = R.string.rain_invalid_email_error;
    public static final int invalidMobileNumberError = R.string.rain_invalid_mobile_number_error;
    public static final int signUpTitle = R.string.rain_sign_up_title;
    public static final int splashTitle = R.string.rain_splash_title;
}
