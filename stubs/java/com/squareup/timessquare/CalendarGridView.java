// Stand-in for com.squareup:android-times-square (not served by a registry): the grid of one
// month; its children are rows (a weekday header, then one row per week) of seven cells.
package com.squareup.timessquare;

import android.content.Context;
import android.widget.LinearLayout;

public class CalendarGridView extends LinearLayout {

    public CalendarGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
