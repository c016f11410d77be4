package com.melvilia.core;

/**
 * Animation ids of the fade transitions (ActivityTransitions).
 */
public final class AnimIds {
    public static final int enterAnim = R.anim.core_fade_in;
    public static final int exitAnim = R.anim.core_fade_out;
}
