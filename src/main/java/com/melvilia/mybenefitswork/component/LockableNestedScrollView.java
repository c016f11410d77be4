/*
 * NestedScrollView whose touch scrolling can be switched off. While disabled it neither intercepts
 * nor consumes touch events, so children still receive touches and unhandled ones go back up to
 * the parent.
 */
package com.melvilia.mybenefitswork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LockableNestedScrollView extends NestedScrollView {

    /**
     * Starts true, so the view behaves like a plain NestedScrollView until
     * setScrollingEnabled(false) is called.
     */
    private boolean scrollingEnabled = true;

    public LockableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we are not enabled
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit skips the superclass while disabled, so drags do not scroll; scrolls
        // made from code are not blocked by this override.
        return scrollingEnabled && super.onTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
