/*
 * Thin horizontal bar view that hands its drawing to a DotLoadingView and starts or stops it when
 * the refreshing flag changes. setRefreshing records the flag and posts a runnable, which calls
 * start or stop on the drawer. onLayout sizes the drawer to the whole view, and draw paints it
 * over the normal view drawing. Height is fixed to about two density-independent pixels, and the
 * constructor applies four colour resources.
 */
package com.melvilia.mybenefitswork.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.melvilia.mybenefitswork.R;

public class RefreshProgressBar extends View {
    private DotLoadingView drawer;
    private final int strokeWidth;
    private boolean refreshing = false;
    /**
     * The runnable reads the field at run time, so it acts on the latest state rather than the one
     * current when it was posted.
     */
    private final Runnable refreshRunnable = new Runnable() {
        public void run() {
            if (RefreshProgressBar.this.refreshing) {
                drawer.start();
            } else {
                drawer.stop();
            }

        }
    };
    private final Handler handler = new Handler();

    public RefreshProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode()) {
            this.drawer = new DotLoadingView(this);
        }

        // Rounds density times 2 to the nearest pixel: at density 3.0, 3 × 2 + 0.5 = 6.5 becomes
        // 6; at 1.5, 3.5 becomes 3.
        this.strokeWidth = (int) (this.getResources().getDisplayMetrics().density * 2.0F + 0.5F);
        this.setColorResources(R.color.progress_1, R.color.progress_2, R.color.progress_3, R.color.progress_4);
    }

    public void setColors(int c1, int c2, int c3, int c4) {
        this.drawer.setColors(c1, c2, c3, c4);
    }

    public void setColorResources(int c1Res, int c2Res, int c3Res, int c4Res) {
        Resources res = this.getResources();
        this.setColors(res.getColor(c1Res), res.getColor(c2Res), res.getColor(c3Res), res.getColor(c4Res));
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.drawer != null) {
            this.drawer.draw(canvas);
        }

    }

    protected void onDetachedFromWindow() {
        // Removing the queued runnable on detach keeps it from starting or stopping the drawer
        // once the view has left the window.
        this.handler.removeCallbacks(this.refreshRunnable);
        super.onDetachedFromWindow();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.drawer != null) {
            this.drawer.setBounds(0, 0, this.getWidth(), this.getHeight());
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, with the suggested minimum as the default. Height is
        // always strokeWidth, whatever heightMeasureSpec asks.
        this.setMeasuredDimension(getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), this.strokeWidth);
    }

    public void setRefreshing(boolean refreshing) {
        // Setting the current state again does nothing; on a change, any queued runnable is
        // removed before posting, so at most one is pending.
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            this.handler.removeCallbacks(this.refreshRunnable);
            this.handler.post(this.refreshRunnable);
        }

    }
}
