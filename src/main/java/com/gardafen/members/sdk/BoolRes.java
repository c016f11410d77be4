/*
 * Holds ids of R.bool resources, not the flags themselves; a caller reads one with
 * Resources.getBoolean, so each value can vary per build or per device configuration through
 * resource qualifiers.
 */
package com.gardafen.members.sdk;


/**
 * Boolean build switches of the SDK (pinning, timeouts, tablet layout, secure window...).
 */
public final class BoolRes {

    /**
     * The private constructor keeps the class from being instantiated; it only carries constants.
     */
    private BoolRes() {
    }

    public static final int USE_CERT_PINNING = com.melvilia.mybenefitswork.R.bool.USE_CERT_PINNING;
    public static final int USE_SHORT_TIMEOUT = com.melvilia.mybenefitswork.R.bool.USE_SHORT_TIMEOUT;
    public static final int demoModeDisabled = com.melvilia.mybenefitswork.R.bool.demoModeDisabled;
    public static final int isLargeScreen = com.melvilia.mybenefitswork.R.bool.isLargeScreen;
    public static final int isProduction = com.melvilia.mybenefitswork.R.bool.isProduction;
    public static final int isReleaseBuild = com.melvilia.mybenefitswork.R.bool.isReleaseBuild;
    public static final int isTablet = com.melvilia.mybenefitswork.R.bool.isTablet;
    public static final int secureWindow = com.melvilia.mybenefitswork.R.bool.secureWindow;
}
