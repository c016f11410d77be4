/*
 * A ListView that, while a screen reader is on and SdkState.started is false, holds back some
 * accessibility-focus events and delays click events. requestSendAccessibilityEvent stores the
 * text of each focused item in lastText. When an item is clicked, it keeps that click event,
 * announces the item as selected, and sends the kept click only once focus reaches an item with
 * different text. onRequestSendAccessibilityEvent stops focus events whose text differs from
 * lastText.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import com.gardafen.members.sdk.SdkState;

public class AccessibleListView extends ListView {
    View pendingSource;
    AccessibilityEvent pendingEvent;
    String selectedText;
    String lastText = "";

    public AccessibleListView(Context context) {
        super(context);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(View child, AccessibilityEvent event) {
        // Returning false stops the event from propagating. That happens only for a focus event
        // whose text differs from lastText, while a screen reader is on and the form is not
        // started. ViewGroup's requestSendAccessibilityEvent calls this method, and the override
        // below sets lastText first, so its own focus events match and pass.
        if (!SdkState.isScreenReaderOn() || SdkState.started || event.getText().toString().equals(lastText) || event.getEventType() != AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            return super.onRequestSendAccessibilityEvent(child, event);
        }
        return false;
    }

    @Override
    public boolean requestSendAccessibilityEvent(View child, AccessibilityEvent event) {
        if (SdkState.isScreenReaderOn() && !SdkState.started) {
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                pendingSource = child;
                pendingEvent = event;
                // The selected text comes from the item focused just before the click, not from
                // the click event. The text list's toString brackets are removed for the message,
                // so "[Gold]" is spoken as "Gold selected."
                selectedText = lastText;
                String selectedItemMsg = SdkState.baseHelper.getLocalizedString("%s selected.", selectedText.replace("[", "").replace("]", ""));
                announceForAccessibility(selectedItemMsg);
            } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                lastText = event.getText().toString();
            }

            if (selectedText != null && lastText != null && !selectedText.equals(lastText)) {
                /* Focus moved off the clicked item: send the stored click event. */
                selectedText = null;
                return super.requestSendAccessibilityEvent(pendingSource, pendingEvent);
            } else {
                return super.requestSendAccessibilityEvent(child, event);
            }
        } else {
            /* No tracking unless a screen reader is active for the form. */
            return super.requestSendAccessibilityEvent(child, event);
        }
    }
}
