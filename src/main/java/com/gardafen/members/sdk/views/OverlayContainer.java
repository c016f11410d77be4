package com.gardafen.members.sdk.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Layer above a screen's content that holds floating views (blurred header, floating buttons).
 */
public final class OverlayContainer extends FrameLayout {

    public OverlayContainer(Context context) {
        super(context);
    }
}
