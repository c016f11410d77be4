/*
 * Scroll container that forwards each scroll change to a single listener and to a deduplicated
 * listener list. It also reports branded table rows as they newly come into view. On finger lift
 * it posts a Choreographer callback that compares the scroll position from frame to frame. Once
 * the position moves less than one pixel between frames, it asks the hosting MainActivity to
 * invalidate content, but only if this view is the app state's current scroll view. Touches are
 * refused while scrolling is disabled or settling is set.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.views.rows.TableRow;

import java.util.ArrayList;
import java.util.List;

public final class ScreenScrollView extends ScrollView {
    /**
     * Set by settleScroll; while true, both touch handlers refuse every event.
     */
    public boolean settling;
    private List<ActionCallback> scrollListeners;
    private ActionCallback scrollListener;
    private TableRowImpressionsListener impressionsListener;
    private boolean touching;
    private boolean scrollEnabled = true;

    /**
     * Always this view, and onScrollSettled compares it with the activity's tracked scroll view.
     */
    private ScreenScrollView scrollView;
    /**
     * Branded rows that were on screen at the last report; a row fires an impression only when it
     * newly enters this set.
     */
    private ArrayList<TableRow> visibleRows = new ArrayList<>();
    private ArrayList<TableRow> currentRows = new ArrayList<>();
    private Rect visibleRect = new Rect();

    /**
     * -1 means no position has been sampled yet, so the next frame only records a sample instead
     * of comparing.
     */
    int lastScrollY = -1;
    private Choreographer.FrameCallback settleCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // The first frame after a touch-up only records the position and waits one more frame.
            if (lastScrollY == -1) {
                lastScrollY = getScrollY();
                Choreographer.getInstance().postFrameCallback(settleCallback);
            } else {
                // e.g. scrollY 420 followed by 420 differs by 0, so the scroll counts as settled;
                // 420 followed by 435 reschedules the check.
                if (Math.abs(getScrollY() - lastScrollY) < 1) {
                    // Reset so the next touch-up starts sampling afresh.
                    lastScrollY = -1;
                    onScrollSettled();
                } else {
                    lastScrollY = getScrollY();
                    Choreographer.getInstance().postFrameCallback(settleCallback);
                }
            }
        }
    };

    /**
     * Depth-first walk that collects TableRow descendants; it does not look inside a TableRow, so
     * rows nested in a row are not found.
     */
    private ArrayList<TableRow> findTableRows(ViewGroup vg) {
        ArrayList<TableRow> rows = new ArrayList<>();
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof TableRow) {
                rows.add((TableRow) v);
            } else if (v instanceof ViewGroup) {
                rows.addAll(findTableRows((ViewGroup) v));
            }
        }

        return rows;
    }

    private void onScrollSettled() {
        if (getContext() instanceof MainActivity) {
            MainActivity ma = (MainActivity) getContext();
            // Only the scroll view the activity currently tracks triggers a content refresh.
            if (ma.appState.scrollView == scrollView)
                ma.invalidateContent();
        }
    }

    public ScreenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollListeners = new ArrayList<>();
        scrollView = this;
    }

    public void addScrollListener(ActionCallback p) {
        try {
            // Duplicate registrations are ignored, so each callback runs once per scroll change.
            if (!scrollListeners.contains(p))
                scrollListeners.add(p);
        } catch (Exception e) {
            // ignore
        }
    }

    public void reportImpressions() {
        if (impressionsListener == null) {
            return;
        }

        ArrayList<TableRow> rows = findTableRows(this);

        currentRows.clear();
        for (int i = 0; i < rows.size(); i++) {
            TableRow tr = rows.get(i);
            // False when no part of the row is on screen.
            if (tr.getGlobalVisibleRect(visibleRect)) {
                Object t = tr.getTag(ViewIds.rowDataTag);
                // Only rows tagged with branded TableRowData count toward impressions.
                if (t != null && t instanceof TableRowData && ((TableRowData) t).isBranded) {
                    currentRows.add(tr);
                }
            }
        }

        // A row that stays visible across scrolls fires once and fires again only after it leaves
        // view and returns.
        for (int i = 0; i < currentRows.size(); i++) {
            TableRow tr = currentRows.get(i);
            if (!visibleRows.contains(tr)) {
                impressionsListener.onRowImpression(tr);
            }
        }
        // Replacing the snapshot lets rows that scrolled off fire again later.
        visibleRows.clear();
        visibleRows.addAll(currentRows);
    }

    public void disableScroll() {
        scrollEnabled = false;
    }

    public void enableScroll() {
        scrollEnabled = true;
    }

    public void removeScrollListener(ActionCallback p) {
        try {
            if (scrollListeners.contains(p))
                scrollListeners.remove(p);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Acts only during a touch: it smooth-scrolls to the current Y to stop motion, then sets
     * settling, which blocks further touches.
     */
    public void settleScroll() {
        if (touching) {
            smoothScrollTo(0, getScrollY());
            settling = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Clearing touching here means settleScroll does nothing while touches are refused.
        if (!scrollEnabled || settling) {
            touching = false;
            return false;
        }

        touching = true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.perform();

        for (ActionCallback p : scrollListeners) {
            p.perform();
        }

        // Runs after every offset change, once all listeners have run.
        reportImpressions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled || settling) {
            touching = false;
            return false;
        }

        touching = true;

        // Only finger lift starts settle detection, because any fling continues after it and the
        // callback keeps watching until motion stops.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = -1;
            Choreographer.getInstance().postFrameCallback(settleCallback);
        }

        return super.onTouchEvent(ev);
    }

    public void setOnScrollChangeListener(ActionCallback callback) {
        scrollListener = callback;
    }

    public void setTableRowImpressionsListener(TableRowImpressionsListener l) {
        impressionsListener = l;
    }

    public interface TableRowImpressionsListener {
        void onRowImpression(TableRow row);
    }
}
