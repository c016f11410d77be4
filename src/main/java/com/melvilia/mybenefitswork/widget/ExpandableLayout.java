/*
 * The current fraction lives in expansion and scales the measured height in onMeasure, so every
 * change goes through setExpansion. setExpansion stores the fraction, hides the view at 0,
 * requests a new layout and tells the listener. setExpanded either jumps straight to 0 or 1 or
 * runs a ValueAnimator from the current fraction. It cancels any animation still running, so a
 * reversal starts from where the last one stopped.
 */
package com.melvilia.mybenefitswork.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout that expands to its content's height or collapses to nothing, animated or at once,
 * telling a listener the fraction shown (0 collapsed, 1 expanded) as it goes.
 */
public class ExpandableLayout extends FrameLayout {

    public interface ExpansionUpdateListener {
        /** state: one of COLLAPSED, COLLAPSING, EXPANDING, EXPANDED. */
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    private static final int DURATION = 300;

    /**
     * Starts at 1 with expanded true, so the layout first shows at full height.
     */
    private float expansion = 1f;
    private boolean expanded = true;
    private ValueAnimator animator;
    private ExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpansionUpdateListener(ExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle(boolean animate) {
        setExpanded(!expanded, animate);
    }

    public void setExpanded(boolean expand, boolean animate) {
        expanded = expand;
        final float target = expand ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            setExpansion(target, expand ? EXPANDED : COLLAPSED);
            return;
        }
        // Starting from expansion, not from 0 or 1, makes a toggle in mid-animation reverse from
        // the height on screen. The run always lasts DURATION, however short the distance.
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Only the frame whose animated value equals the target exactly reports EXPANDED
                // or COLLAPSED. Earlier frames report the direction of travel.
                int state = value == target ? (expanded ? EXPANDED : COLLAPSED) : (expanded ? EXPANDING : COLLAPSING);
                setExpansion(value, state);
            }
        });
        animator.start();
    }

    private void setExpansion(float fraction, int state) {
        expansion = fraction;
        // At 0 the view is GONE and takes no space. Any other fraction makes it visible again.
        setVisibility(fraction == 0f ? View.GONE : View.VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(fraction, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured at full size first, then the height is cut to the fraction shown.
        // For example, 200 px at 0.25 gives 50 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
