// Stand-in for com.squareup:android-times-square (not served by a registry): the grid of one
// month; its children are rows (a weekday header, then one row per week) of seven cells, and it
// takes the whole width it is given, a seventh of it for each day.
package com.squareup.timessquare;

import android.content.Context;
import android.widget.LinearLayout;

public class CalendarGridView extends LinearLayout {

    public CalendarGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Where a parent would let it wrap, the month still fills the width it is given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
