package com.melvilia.mybenefitswork.component.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar inside DynamicSeekbar; its track can take the progress drawable of a style.
 */
public class CustomSeekbar extends AppCompatSeekBar {

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the style's progress drawable and makes the bar at least height pixels tall.
     */
    public void applyProgressStyle(int styleRes, int height) {
        TypedArray a = getContext().obtainStyledAttributes(styleRes, new int[]{android.R.attr.progressDrawable});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        if (drawable != null) {
            setProgressDrawable(drawable);
        }
        setMinimumHeight(height);
    }
}
