/*
 * Horizontal, centred row of ImageView dots whose scale animates back and forth. The builder fixes
 * the dot count, drawable, size and spacing when build() adds the children, and copies the timing
 * and scale values into the view. start() then creates one infinite animator per child, and stop()
 * cancels them.
 */
package com.melvilia.mybenefitswork.component;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of dots that pulse between two scales while something loads; built with
 * DotLoadingViewBuilder, then start() and stop().
 */
public class DotLoadingView extends LinearLayout {

    /**
     * Running animators, kept so stop() can cancel them; start() refills it.
     */
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private long duration;
    private float scaleFrom;
    private float scaleTo;

    private DotLoadingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void start() {
        // Cancelling first keeps a second start() from leaving the earlier animators running
        // alongside the new ones.
        stop();
        for (int i = 0; i < getChildCount(); i++) {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(getChildAt(i),
                    PropertyValuesHolder.ofFloat(SCALE_X, scaleFrom, scaleTo),
                    PropertyValuesHolder.ofFloat(SCALE_Y, scaleFrom, scaleTo));
            animator.setDuration(duration);
            // Staggers the dots evenly over one duration: with 3 dots and 1000 ms the delays are
            // 0, 333 and 666 ms (long division truncates), so the pulse travels along the row.
            animator.setStartDelay(i * duration / Math.max(1, getChildCount()));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Each cycle goes from scaleFrom to scaleTo and back again without a jump.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
            animators.add(animator);
        }
    }

    public void stop() {
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }

    public static class DotLoadingViewBuilder {
        private int dotCount = 3;
        private long duration = 1000L;
        private int dotDrawable;
        /**
         * Both scales default to 1, so the dots keep their size unless at least one scale is set.
         */
        private float scaleFrom = 1f;
        private float scaleTo = 1f;
        /** dp */
        private int dotSpacing;
        /** dp */
        private int dotSize = 8;

        public void setDotCount(int dotCount) {
            this.dotCount = dotCount;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setDotDrawable(int dotDrawable) {
            this.dotDrawable = dotDrawable;
        }

        public void setScaleFrom(float scaleFrom) {
            this.scaleFrom = scaleFrom;
        }

        public void setScaleTo(float scaleTo) {
            this.scaleTo = scaleTo;
        }

        public void setDotSpacing(int dotSpacing) {
            this.dotSpacing = dotSpacing;
        }

        public void setDotSize(int dotSize) {
            this.dotSize = dotSize;
        }

        public DotLoadingView build(Context context) {
            DotLoadingView view = new DotLoadingView(context);
            view.duration = duration;
            view.scaleFrom = scaleFrom;
            view.scaleTo = scaleTo;
            // Sizes are given in dp and converted to pixels: dotSize 8 at density 2.0 gives 16 px.
            // Spacing is a margin on both sides of every dot, so neighbours sit twice the spacing
            // apart.
            float density = context.getResources().getDisplayMetrics().density;
            int size = Math.round(dotSize * density);
            int spacing = Math.round(dotSpacing * density);
            for (int i = 0; i < dotCount; i++) {
                ImageView dot = new ImageView(context);
                dot.setImageResource(dotDrawable);
                LayoutParams params = new LayoutParams(size, size);
                params.setMargins(spacing, 0, spacing, 0);
                view.addView(dot, params);
            }
            return view;
        }
    }
}
