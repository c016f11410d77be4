/*
 * Checked text view that applies the custom font named in its XML attributes when created.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.gardafen.members.sdk.utils.AppUtils;

public final class TDCheckedTextView extends CheckedTextView {

    public TDCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppUtils.applyCustomFont(context, this, attrs);
    }
}
