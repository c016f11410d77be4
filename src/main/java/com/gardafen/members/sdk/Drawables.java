/*
 * Re-exports three app drawable ids; ttsOn and ttsOff are separate resources, one for each state.
 */
package com.gardafen.members.sdk;


/**
 * Toolbar drawables of the chat screen.
 */
public final class Drawables {

    private Drawables() {
    }

    public static final int toolbarAction = com.melvilia.mybenefitswork.R.drawable.toolbarAction;
    public static final int ttsOff = com.melvilia.mybenefitswork.R.drawable.ttsOff;
    public static final int ttsOn = com.melvilia.mybenefitswork.R.drawable.ttsOn;
}
