/*
 * Builds the spoken description for a checkbox image, adding its selected state while a screen
 * reader is on.
 */
package com.gardafen.members.sdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.gardafen.members.sdk.SdkState;

public final class CheckboxImageView extends ImageView {
    public CheckboxImageView(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("GetContentDescriptionOverride")
    public CharSequence getContentDescription() {
        CharSequence superValue = super.getContentDescription();

        if (superValue != null && !superValue.toString().isEmpty()) {
            String base = superValue.toString();

            // Only before SdkState.started and with a screen reader on: inside a
            // MultiResponseFieldView the label is kept and the state appended, as "Email checkbox,
            // selected. Double tap to activate."; elsewhere the state phrase replaces the label.
            if (!SdkState.started && SdkState.isScreenReaderOn()) {
                if (this.getParent() instanceof MultiResponseFieldView) {
                    String value = this.isSelected() ? "selected." : "not selected.";
                    base += " checkbox, " + value + " Double tap to activate.";
                } else {
                    String value = this.isSelected() ? "selected." : "not selected.";
                    base = "checkbox, " + value + " Double tap to activate.";
                }
            }

            return base;
        }

        // A null or empty description is returned unchanged.
        return super.getContentDescription();
    }
}
