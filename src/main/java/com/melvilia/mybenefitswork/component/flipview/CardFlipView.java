package com.melvilia.mybenefitswork.component.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card with two faces: its first child is the front, its second the back. flip() turns the
 * card over (unless flipping is turned off).
 */
public class CardFlipView extends FrameLayout {

    private boolean flipEnabled = true;
    private boolean showingBack;

    public CardFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    public void flip() {
        if (!flipEnabled) {
            return;
        }
        showingBack = !showingBack;
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(showingBack ? View.GONE : View.VISIBLE);
            getChildAt(1).setVisibility(showingBack ? View.VISIBLE : View.GONE);
        }
    }
}
