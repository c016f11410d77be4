package com.gardafen.members.sdk;


/**
 * Activity transition animations of the SDK.
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int enter = com.melvilia.mybenefitswork.R.anim.enter;
    public static final int exit = com.melvilia.mybenefitswork.R.anim.exit;
}
