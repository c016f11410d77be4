package app;

import com.melvilia.mybenefitswork.R;

/**
 * Layouts of the rain payroll-info and verification-code screens.
 */
public final class LayoutIds {
    public static final int activityRainMoreInfo = R.layout.rain_activity_more_info;
    public static final int activitySendVerificationCode = R.layout.rain_activity_send_verification_code;
}
