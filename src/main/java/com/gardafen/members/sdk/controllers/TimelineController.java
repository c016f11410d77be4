/*
 * Draws a vertical line through the centers of the status items in the content layout, and its
 * opacity follows scroll progress. measureMaxProgress records the largest startOffset found on the
 * items' transition tags, and findEdgeViews records the first and last status item; the line's
 * ends and fade depend on both having run. onScrolled picks a draw routine from the progress and
 * onScreenLoaded picks the fully opaque one; each then invalidates the layout so it redraws.
 */
package com.gardafen.members.sdk.controllers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.controllers.shared.NavigationController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.StatusItemView;

public final class TimelineController extends ScreenController {
    /**
     * Largest startOffset seen so far; it only grows, since measureMaxProgress never resets it.
     */
    private float maxProgress = 0;
    private Paint linePaint = new Paint();
    private View firstView = null;
    private View lastView = null;
    /**
     * Reused on every draw, together with location, so the draw path allocates nothing.
     */
    private Rect visibleRect = new Rect();
    private int[] location = new int[2];

    private void drawProgressLine(Canvas canvas, float alpha) {
        // Maps alpha from 0..1 to 0..255, so 0.5 gives 128 after rounding; this replaces the alpha
        // of the color set in configure.
        linePaint.setAlpha(Math.round(alpha * 255));
        // The line sits at the center of the status icons, half the icon size plus its margin; 48
        // px icons with a 16 px margin put it at x = 40.
        float xPos = (activity.getResources().getDimensionPixelSize(Dimens.statusIconSize) / 2f) + activity.getResources().getDimensionPixelSize(Dimens.statusIconMargin);

        contentLayout.getGlobalVisibleRect(visibleRect);
        float contentTop = visibleRect.top;
        float firstViewTop = 0;
        float lastViewTop = 0;
        if (firstView != null) {
            firstView.getLocationInWindow(location);
            // Turns the view's vertical center from window coordinates into a distance from the
            // top of the layout's visible area.
            firstViewTop = location[1] + firstView.getHeight() / 2f - contentTop;
        }
        if (lastView != null) {
            lastView.getLocationInWindow(location);
            lastViewTop = location[1] + lastView.getHeight() / 2f - contentTop;
        }
        if (scrollView != null) {
            // Adding the scroll offset turns positions in the visible area into content positions,
            // which is where the layout's canvas draws.
            firstViewTop += scrollView.getScrollY();
            lastViewTop += scrollView.getScrollY();
        }

        canvas.drawLine(xPos, firstViewTop, xPos, lastViewTop, linePaint);
    }

    private void drawUnfilledLine(Canvas canvas) {
        drawProgressLine(canvas, 0);
    }

    private void drawPartialLine(float riseAlpha, Canvas canvas) {
        // riseAlpha falls from 1 to 0 as progress nears 100, so the drawn alpha rises from 0 to 1.
        drawProgressLine(canvas, 1 - riseAlpha);
    }

    private void drawFilledLine(Canvas canvas) {
        drawProgressLine(canvas, 1);
    }

    @Override
    public void configure(Screen screen) {
        super.configure(screen);

        // Set up line paint parameters
        contentLayout.setWillNotDraw(false);
        linePaint.setColor(0xafbbc7);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(activity.getResources().getDisplayMetrics().density * 2.5f);
        linePaint.setAntiAlias(true);
    }

    @Override
    public void onScrolled(float progress) {
        if (progress < maxProgress) {
            // Drawing, but no progress.
            contentLayout.drawListener = this::drawUnfilledLine;
        } else {
            // Partial progress - interpolate between last screen and completion.
            float alpha =(100f - progress) / (100f - maxProgress);
            contentLayout.drawListener = canvas -> drawPartialLine(alpha, canvas);
        }
        contentLayout.invalidate();
    }

    @Override
    public void onScreenLoaded() {
        contentLayout.drawListener = this::drawFilledLine;
        contentLayout.invalidate();
    }

    @Override
    public void measureMaxProgress() {
        // Only StatusItemView children that carry a ScreenTransitionTag count.
        for (int i=0; i<contentLayout.getChildCount(); i++) {
            View v = contentLayout.getChildAt(i);
            if (v instanceof StatusItemView) {
                Object tag = v.getTag();
                if (tag instanceof NavigationController.ScreenTransitionTag) {
                    float startOffset = ((NavigationController.ScreenTransitionTag)tag).startOffset;
                    if (startOffset > maxProgress) {
                        maxProgress = startOffset;
                    }
                }
            }
        }
    }

    @Override
    public void findEdgeViews() {
        for (int i=0; i<contentLayout.getChildCount(); i++) {
            View v = contentLayout.getChildAt(i);
            if (v instanceof StatusItemView) {
                // The first status item is kept once, while lastView is overwritten by each later
                // one and ends on the last.
                if (firstView == null) {
                    firstView = v;
                }
                lastView = v;
            }
        }
    }
}
