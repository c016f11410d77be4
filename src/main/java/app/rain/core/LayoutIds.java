/*
 * Gives the rain screens int aliases for layout ids of the imported R class, covering whole
 * activities, the intro slide and history fragments, and list row layouts.
 */
package app.rain.core;

import com.melvilia.mybenefitswork.R;

/**
 * Layouts of the rain splash, intro, sign-up, secondary-info, withdraw and history screens.
 */
public final class LayoutIds {
    public static final int activityRainIntroduction = R.layout.rain_activity_introduction;
    public static final int activityRainSignup = R.layout.rain_activity_signup;
    public static final int activityRainSplash = R.layout.rain_activity_splash;
    public static final int fragmentIntroSlide = R.layout.rain_fragment_intro_slide;
    public static final int fragmentRainHistory = R.layout.rain_fragment_history;
    /**
     * itemTransaction and itemTransactionHeader are two separate row layouts.
     */
    public static final int itemTransaction = R.layout.rain_item_transaction;
    public static final int itemTransactionHeader = R.layout.rain_item_transaction_header;
    public static final int rainWithdrawLayout = R.layout.rain_withdraw_layout;
    public static final int secondaryInfoLayout = R.layout.rain_secondary_info_layout;
}
