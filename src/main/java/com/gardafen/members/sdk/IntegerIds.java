package com.gardafen.members.sdk;

/**
 * Integer resource identifiers read through the application resources.
 */
public final class IntegerIds {

    public static final int integer7f0b0017 = 2131427351;

    /**
     * Read by the tracker setup to obtain the numeric site identifier sent with every analytics
     * hit.
     */
    public static final int siteId = 2131427352;

    /** View.setTag key of a photo slot's index (res/values/ids_sdk.xml). */
    public static final int slotIndexTag = com.melvilia.mybenefitswork.R.id.slotIndexTag;
}
