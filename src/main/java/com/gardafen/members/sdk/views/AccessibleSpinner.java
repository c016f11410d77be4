/*
 * A Spinner for one form field that opens itself on focus, tracks whether its dropdown is open for
 * an optional listener, and reshapes its accessibility feedback. When field.params holds the
 * locked option, focus changes and clicks do nothing. performClick sets opened and closeSpinner
 * clears it, and both notify the listener, so callers must call closeSpinner when the popup goes
 * away. Accessibility scroll actions move the selection one item, and accessibility focus
 * schedules a spoken hint.
 */
package com.gardafen.members.sdk.views;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Spinner;

import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.model.FormField;

public final class AccessibleSpinner extends Spinner {
    /**
     * True from performClick until closeSpinner is called. Nothing in this class clears it when
     * the dropdown closes on its own.
     */
    private boolean opened = false;
    private GardafenBaseActivity host;
    private FormField field;
    private SpinnerEventsListener listener;

    public interface SpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    public AccessibleSpinner(GardafenBaseActivity context, int mode, FormField field) {
        super(context, mode);
        host = context;
        this.field = field;

        setFocusable(true);
        setFocusableInTouchMode(true);

        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Runs the detach callback directly, without removing the view from its window.
     */
    public void detach() {
        onDetachedFromWindow();
    }

    public boolean isOpened() {
        return opened;
    }

    public void closeSpinner() {
        opened = false;
        if (listener != null) {
            listener.onSpinnerClosed();
        }
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        // A locked field also skips super, so Spinner's own focus-change handling does not run for
        // it.
        if (this.field.params.contains("TDFieldOptionLocked")) {
            /* Do nothing */
        } else {
            if (hasFocus) {
                // Gaining focus opens the dropdown through performClick, which also sets opened,
                // notifies the listener and hides the host banner.
                performClick();
            }
            super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // The default action runs first for every action, and the branches below add to its
        // effect.
        boolean handled = super.performAccessibilityAction(action, arguments);

        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            // Scroll actions step one item; forward stops at the last item, while position 0 minus
            // one is passed straight to setSelection.
            if (getSelectedItemPosition() + 1 < getCount()) {
                this.setSelection(getSelectedItemPosition() + 1);
            }
        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            this.setSelection(getSelectedItemPosition() - 1);
        } else if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            // The hint is spoken 100 ms later through the host's main handler. It names the field
            // title when there is one and falls back to a generic hint otherwise.
            host.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (field.title != null && !field.title.isEmpty()) {
                        announceForAccessibility("Double tap to change " + field.title + " dropdown selection.");
                    } else {
                        announceForAccessibility("Double tap to change dropdown selection.");
                    }
                }
            }, 100);

            /* Report the focus action as not handled after scheduling the hint. */
            return false;
        }

        return handled;
    }

    @Override
    public boolean performClick() {
        if (this.field.params.contains("TDFieldOptionLocked")) {
            return false;
        } else {
            // The listener hears about the open before super.performClick shows the popup.
            opened = true;
            if (listener != null) {
                listener.onSpinnerOpened();
            }
            host.hideBanner();
            return super.performClick();
        }
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // Selection events are dropped, so changing the item raises no selected event from this
        // view.
        if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
            return;
        } else {
            super.sendAccessibilityEvent(eventType);
        }
    }

    public void setSpinnerEventsListener(SpinnerEventsListener listener) {
        this.listener = listener;
    }
}
