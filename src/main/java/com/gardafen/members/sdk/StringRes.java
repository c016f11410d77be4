/*
 * Re-exports the app module's string resource ids; each field holds only an id, and the text comes
 * from the resources when a Context resolves it.
 */
package com.gardafen.members.sdk;


/**
 * String resources of the SDK: server URLs and accessibility labels.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int appName = com.melvilia.mybenefitswork.R.string.appName;
    public static final int childScreenDescription = com.melvilia.mybenefitswork.R.string.childScreenDescription;
    /**
     * debugServerUrl and defaultServerUrl are two separate strings; which one is read is decided
     * by the caller, not here.
     */
    public static final int debugServerUrl = com.melvilia.mybenefitswork.R.string.debugServerUrl;
    public static final int defaultServerUrl = com.melvilia.mybenefitswork.R.string.defaultServerUrl;
    public static final int errorTextDescription = com.melvilia.mybenefitswork.R.string.errorTextDescription;
    public static final int headerBarDescription = com.melvilia.mybenefitswork.R.string.headerBarDescription;
    /**
     * The two kinsa_ fields keep the snake_case resource names unchanged.
     */
    public static final int kinsa_data_action = com.melvilia.mybenefitswork.R.string.kinsa_data_action;
    public static final int kinsa_package_name = com.melvilia.mybenefitswork.R.string.kinsa_package_name;
    public static final int mainMenuDescription = com.melvilia.mybenefitswork.R.string.mainMenuDescription;
    public static final int navBarLabel = com.melvilia.mybenefitswork.R.string.navBarLabel;
    public static final int navigationLabel = com.melvilia.mybenefitswork.R.string.navigationLabel;
    public static final int screenDescription = com.melvilia.mybenefitswork.R.string.screenDescription;
}
