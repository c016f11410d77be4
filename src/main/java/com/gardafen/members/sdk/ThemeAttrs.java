package com.gardafen.members.sdk;

/**
 * Animation resource ids. The first build had them at 0x7f010014/15/18/19; aapt 1 keeps type 0x01
 * for attributes, so they cannot be pinned there and point at the R fields instead.
 */
public final class ThemeAttrs {

    public static final int themeAttrFirst;
    public static final int themeAttrSecond;
    public static final int themeAttrThird;
    public static final int themeAttrFourth;
    
    static {
        themeAttrFirst = com.melvilia.mybenefitswork.R.anim.sdk_modal_stay;
        themeAttrSecond = com.melvilia.mybenefitswork.R.anim.sdk_modal_enter;
        themeAttrThird = com.melvilia.mybenefitswork.R.anim.sdk_modal_exit;
        themeAttrFourth = com.melvilia.mybenefitswork.R.anim.sdk_modal_stay_exit;
    }

    public static final int shake = com.melvilia.mybenefitswork.R.anim.shake;
    public static final int transitionAnim = com.melvilia.mybenefitswork.R.anim.transitionAnim;
}
