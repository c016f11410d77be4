/*
 * Image button that tints its image with a chosen color and switches to a contrasting tint while
 * pressed. For the messages button, it adds the unread count to the spoken description when a
 * screen reader is on and there are unread messages.
 */
package com.gardafen.members.sdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.utils.ColorUtils;

public final class TDImageButton extends ImageView {
    /**
     * Boxed so null can mean no color has been set, in which case touches leave the tint alone.
     */
    private Integer buttonColor;
    private int pressedColor;

    public TDImageButton(Context context) {
        super(context);
    }

    public TDImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("GetContentDescriptionOverride")
    @Override
    public CharSequence getContentDescription() {
        if (this.getId() == ViewIds.messagesButton && SdkState.isScreenReaderOn() && MainActivity.instance.sessionTimer.hasUnreadMessages()) {
            // e.g. a description "Messages" with 3 unread reads "Messages 3 unread messages.".
            return super.getContentDescription().toString() + " " + MainActivity.instance.sessionTimer.getUnreadMessageCount() + " unread messages.";
        } else {
            return super.getContentDescription();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (buttonColor != null) {
            // Down and move apply the pressed tint; any other action, including up and cancel,
            // restores the button color.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                this.setColorFilter(pressedColor);
            } else {
                this.setColorFilter(buttonColor.intValue());
            }
        }

        return super.onTouchEvent(event);
    }

    public void setButtonColor(int color) {
        buttonColor = Integer.valueOf(color);
        this.setColorFilter(color);
        // Computed once here so each touch only applies it.
        pressedColor = ColorUtils.toContrastColor(color);
    }
}
