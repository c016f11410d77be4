package com.gardafen.members.sdk.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for field texts: taps on link spans run them; other touches fall through to the
 * view, so a text with links inside a clickable row stays clickable.
 */
public class LinkMovement extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);
        return handled && event.getAction() != MotionEvent.ACTION_CANCEL;
    }
}
