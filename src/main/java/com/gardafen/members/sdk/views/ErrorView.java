/*
 * A TDTextView for error text that shifts itself down by its measured height and uses the error
 * font.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.util.AttributeSet;

import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.FontFactory;

public final class ErrorView extends TDTextView {

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The translation is reapplied on every measure, so the view stays offset by exactly one
        // height even when its height changes.
        setTranslationY(getMeasuredHeight());
        TextStyle.setFont(this, FontFactory.errorFont());
    }
}
