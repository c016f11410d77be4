/*
 * Tracks one vertical drag in shared fields. onInterceptTouchEvent records the down position and
 * takes over the gesture once the first child cannot scroll up and the finger has moved down past
 * the touch slop. onTouchEvent then moves that child by half the finger distance and, on release,
 * either starts a refresh or animates the child back. The spinner is an extra child added after
 * inflation, so the wrapped view must be the first child.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh wrapper around a screen's scroll view: dragging down while the content is at
 * its top moves the content with the finger; releasing past the trigger distance shows a spinner
 * and calls the refresh listener until setRefreshing(false).
 */
public final class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshEnabled;
    private boolean refreshing;
    private final ProgressBar spinner;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean dragging;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels: at density 2.0 this is 128 px, and since the pull is halved the finger
        // must travel 256 px.
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        // A 32 dp spinner whose top margin is half its size, 16 dp.
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = size / 2;
        spinner.setLayoutParams(lp);
        spinner.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so the XML child stays at index 0 where content()
        // looks, and the spinner draws above it.
        addView(spinner);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        // Disabling also clears refreshing and slides the content back, through reset.
        if (!enabled) {
            reset();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        // Turning refresh off animates the content back to offset 0 over 150 ms.
        if (!refreshing) {
            settleContent();
        }
    }

    /** Drops any drag in progress and hides the spinner. */
    public void reset() {
        dragging = false;
        refreshing = false;
        spinner.setVisibility(View.GONE);
        settleContent();
    }

    public ViewGroup.MarginLayoutParams getMarginLayoutParams() {
        // Throws ClassCastException if the parent supplied params that are not MarginLayoutParams.
        return (ViewGroup.MarginLayoutParams) getLayoutParams();
    }

    public void setMarginLayoutParams(ViewGroup.MarginLayoutParams params) {
        setLayoutParams(params);
    }

    private View content() {
        // Null when there are no children or the spinner is the only one; every touch path then
        // does nothing.
        return getChildCount() > 0 && getChildAt(0) != spinner ? getChildAt(0) : null;
    }

    private void settleContent() {
        View content = content();
        if (content != null) {
            content.animate().translationY(0).setDuration(150).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // No interception while disabled or already refreshing, so a second refresh cannot start
        // before setRefreshing(false).
        if (!refreshEnabled || refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) is false only at the content's top, and the finger must
                // also have moved downward by more than touchSlop.
                if (!content.canScrollVertically(-1) && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes over the gesture: the child gets ACTION_CANCEL, and later events
        // come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (!dragging || content == null) {
            return super.onTouchEvent(ev);
        }
        // Half the finger distance, never negative: dragging back above the start position pins it
        // at 0.
        float pulled = Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Capped at 1.5 times the trigger distance, for example 192 px at density 2.0.
                content.setTranslationY(Math.min(pulled, triggerDistance * 1.5f));
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Without a listener a long pull only springs back; with one, the content is held
                // at the trigger distance until setRefreshing(false).
                if (pulled >= triggerDistance && listener != null) {
                    setRefreshing(true);
                    content.setTranslationY(triggerDistance);
                    listener.onRefresh();
                } else {
                    settleContent();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settleContent();
                return true;
            // Other actions, such as a second finger going down, are consumed without moving the
            // content.
            default:
                return true;
        }
    }
}
