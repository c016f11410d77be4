/*
 * The front child's translationX is the only position state: 0 is closed and minus the menu's
 * width is open. Drag, open, close and bindState all set it, either through moveTo or directly.
 * Touches are taken over once a move passes 16 px sideways. After that, onTouchEvent follows the
 * finger and, on release, snaps open or closed depending on which half the slide ended in. Once a
 * SwipeStateHelper has bound the row, open and close report the new state to it under the row's
 * key.
 */
package com.melvilia.mybenefitswork.widget.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row whose front view (its last child) slides sideways to uncover the menu behind it (its
 * first child). Dragging or open()/close() move it; a listener hears the slide and the open and
 * closed states.
 */
public class SwipeMenuLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeMenuLayout layout);

        void onOpened(SwipeMenuLayout layout);

        /** slideOffset: 0 closed .. 1 open. */
        void onSlide(SwipeMenuLayout layout, float slideOffset);
    }

    private SwipeListener swipeListener;
    /**
     * Set by open, close and bindState. A drag in progress leaves it unchanged until release.
     */
    private boolean opened;
    private float downX;
    /**
     * The front's translation at touch down, so a drag on an open row carries on from open rather
     * than jumping to closed.
     */
    private float startTranslation;
    private SwipeStateHelper stateHelper;
    private String stateKey;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animate) {
        // Negative because the front slides left to uncover the menu behind it.
        moveTo(-menuWidth(), animate);
        opened = true;
        if (stateHelper != null) {
            stateHelper.onStateChanged(stateKey, true);
        }
        if (swipeListener != null) {
            swipeListener.onOpened(this);
        }
    }

    public void close(boolean animate) {
        moveTo(0, animate);
        opened = false;
        if (stateHelper != null) {
            stateHelper.onStateChanged(stateKey, false);
        }
        if (swipeListener != null) {
            swipeListener.onClosed(this);
        }
    }

    /** Called by SwipeStateHelper when the row is (re)bound: shows the kept state without telling the listener. */
    void bindState(SwipeStateHelper helper, String key, boolean open) {
        stateHelper = helper;
        stateKey = key;
        opened = open;
        // Not animated, so a recycled row shows its kept state at once. opened is set directly, so
        // neither the listener nor the helper hears of it.
        moveTo(open ? -menuWidth() : 0, false);
    }

    private View front() {
        // With fewer than two children there is no separate front and menu, so every move and drag
        // is skipped.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void moveTo(float translation, boolean animate) {
        View front = front();
        if (front == null) {
            return;
        }
        if (animate) {
            // The animation keeps ViewPropertyAnimator's default duration and interpolator.
            front.animate().translationX(translation).start();
        } else {
            front.setTranslationX(translation);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || front() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startTranslation = front().getTranslationX();
            // Down is never intercepted, so children still get taps. Its position is kept for the
            // distance check below.
            return false;
        }
        // Example: a move 20 px from the down point is taken over, while 10 px is left to the
        // children. Vertical movement is not considered.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View front = front();
        if (!isEnabled() || front == null) {
            return super.onTouchEvent(event);
        }
        int width = menuWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = front.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Clamped to the range minus width to 0. With a 120 px menu, a row open at -120
                // dragged 50 px right lands at -70, and onSlide reports 70/120, about 0.58.
                float translation = Math.max(-width, Math.min(0, startTranslation + event.getX() - downX));
                front.setTranslationX(translation);
                if (swipeListener != null && width > 0) {
                    swipeListener.onSlide(this, -translation / width);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half the menu width the row opens, otherwise it closes: with 120 px, -70
                // opens and -50 closes. Either way the listener is told, even if the state did not
                // change.
                if (-front.getTranslationX() > width / 2f) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
