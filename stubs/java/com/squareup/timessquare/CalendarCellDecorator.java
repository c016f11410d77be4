// Stand-in for com.squareup:android-times-square (not served by a registry): decorates a day cell.
package com.squareup.timessquare;

import java.util.Date;

public interface CalendarCellDecorator {
    void decorate(CalendarCellView cellView, Date date);
}
