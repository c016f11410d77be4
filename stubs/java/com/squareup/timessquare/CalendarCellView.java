// Stand-in for com.squareup:android-times-square (not served by a registry): one day cell of a
// month grid, with the state the decorators read.
package com.squareup.timessquare;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class CalendarCellView extends TextView {
    boolean currentMonth;
    boolean selectable;
    boolean today;

    public CalendarCellView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isToday() {
        return today;
    }
}
