/*
 * Gives the rain payroll-info and verification-code screens int aliases for string ids of the
 * imported R class.
 */
package app;

import com.melvilia.mybenefitswork.R;

/**
 * Strings of the rain payroll-info and verification-code screens.
 */
public final class StringIds {
    /**
     * Same resource as invalidEmailError in app.rain.core.StringIds and app.rain.core.MessageIds.
     */
    public static final int invalidEmailError = R.string.rain_invalid_email_error;
    public static final int invalidPhoneError = R.string.rain_invalid_phone_error;
    public static final int moreInfoTitle = R.string.rain_more_info_title;
    public static final int verificationCodeSent = R.string.rain_verification_code_sent;
    public static final int verificationTitle = R.string.rain_verification_title;
}
