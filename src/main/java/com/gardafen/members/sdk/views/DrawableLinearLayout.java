/*
 * A LinearLayout that lets outside code draw onto it through drawListener, which runs on every
 * onDraw after the layout's own drawing.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class DrawableLinearLayout extends LinearLayout {

    public OnDrawListener drawListener;

    public interface OnDrawListener {
        void draw(Canvas canvas);
    }

    public DrawableLinearLayout(Context context) {
        super(context);
    }

    public DrawableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a null listener, only the layout's own drawing happens.
        if (drawListener != null)
            drawListener.draw(canvas);
    }
}
