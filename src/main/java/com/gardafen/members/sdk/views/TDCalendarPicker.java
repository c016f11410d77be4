/*
 * Calendar picker that pages one month at a time through scrollToNextPage and scrollToPreviousPage
 * and refuses finger dragging. setupCalendar must run before paging or decorating, because it
 * stores the host activity whose handler and primary color those steps use. It also passes the
 * date range to the library's init. Each forward step pushes the distance it scrolled onto a
 * stack, and each backward step pops it, so going back retraces the same distances.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

public final class TDCalendarPicker extends CalendarPickerView {
    GardafenBaseActivity host;
    /**
     * True from a page move until 100 ms after its animation ends; while true, both touch handlers
     * return false for every event.
     */
    boolean scrollLocked = false;
    int pageIndex;
    int scrollDuration = 500;
    /**
     * Distances scrolled by each forward step, with the newest on top.
     */
    Stack<Integer> pageHeights;

    public TDCalendarPicker(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(FontFactory.mediumFont().getTypeface());
        pageIndex = 0;
        pageHeights = new Stack<>();
        setVerticalScrollBarEnabled(false);

        CalendarCellDecorator decorator = new CalendarCellDecorator() {
            @Override
            public void decorate(CalendarCellView cellView, Date date) {
                // Only the selected date inside the shown month gets the marker, so days spilling
                // in from adjacent months never show it.
                if (date.equals(getSelectedDate()) && cellView.isCurrentMonth()) {
                    Drawable selectMarker = context.getResources().getDrawable(DrawableRes.calendarSelectedDay);
                    // Uses host, which stays null until setupCalendar runs.
                    selectMarker.setColorFilter(ColorUtils.getPrimaryColor(host), PorterDuff.Mode.SRC_OVER);
                    // Insets the marker by 2 pixels on each side.
                    InsetDrawable inset = new InsetDrawable(selectMarker, 2);
                    cellView.setBackgroundDrawable(inset);
                } else {
                    cellView.setBackgroundColor(Color.WHITE);
                }

                // Cases are checked in order. An in-month, selectable, non-today cell with white
                // text gets calendarDayText. An unselected today gets black. Other in-month
                // non-today days get calendarDayText. Anything else gets white, so a non-today day
                // from an adjacent month shows white text on its white background.
                if (cellView.isCurrentMonth() && cellView.isSelectable() && !cellView.isToday()
                        && cellView.getCurrentTextColor() == Color.WHITE) {
                    cellView.setTextColor(context.getResources().getColor(ColorRes.calendarDayText));
                } else if (!cellView.isSelected() && cellView.isToday())
                    cellView.setTextColor(Color.BLACK);
                else if (cellView.isCurrentMonth() && !cellView.isToday()) {
                    cellView.setTextColor(context.getResources().getColor(ColorRes.calendarDayText));
                } else {
                    cellView.setTextColor(Color.WHITE);
                }
            }
        };

        ArrayList<CalendarCellDecorator> list = new ArrayList<>();
        list.add(decorator);
        this.setDecorators(list);

        this.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {
            }
        });
    }

    private void unlockTouch() {
        scrollLocked = false;
    }

    private void lockTouch() {
        scrollLocked = true;
    }

    /**
     * Returns the on-screen child for a visible position; outside that range it asks the adapter
     * for a new view with no recycled view.
     */
    private View getViewAt(int position, ListView mListView) {
        final int firstListItemPosition = mListView.getFirstVisiblePosition();
        // e.g. first visible position 3 with 2 children gives the range 3 to 4.
        final int lastListItemPosition = firstListItemPosition + mListView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return mListView.getAdapter().getView(position, null, mListView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return mListView.getChildAt(childIndex);
        }
    }

    public CalendarPickerView.FluentInitializer setupCalendar(GardafenBaseActivity activity, FormField formField, Date minDate, Date maxDate) {
        host = activity;

        try {
            // Sets the library's private titleTextColor field by reflection so month titles use
            // the screen's bar color; any lookup or access failure leaves the field as it was.
            Class<?> calendarPickerView = Class
                    .forName("com.squareup.timessquare.CalendarPickerView");
            Field titleTextColorField = calendarPickerView.getDeclaredField("titleTextColor");
            titleTextColorField.setAccessible(true);
            titleTextColorField.setInt(this, ColorUtils.getColorByName(activity, formField.screen.barColor));
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            // ignore
        }

        // Returns the library's fluent initializer so callers can chain selection options.
        return super.init(minDate, maxDate);
    }

    public void scrollToNextPage() {
        lockTouch();
        // e.g. with 12 months, forward paging is allowed while pageIndex is below 10, so pageIndex
        // peaks at 10.
        if (pageIndex + 2 < getAdapter().getCount()) {
            pageIndex++;

            View v = getViewAt(getFirstVisiblePosition(), this);
            if (v != null) {
                // Unlocks 100 ms after the scroll animation's duration so no touch lands
                // mid-scroll.
                host.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unlockTouch();
                    }
                }, scrollDuration + 100);

                // The distance is the top visible month's height plus the divider, stored so
                // scrollToPreviousPage can reverse it.
                int calendarHeight = v.getHeight() + getDividerHeight();
                this.smoothScrollBy(calendarHeight, scrollDuration);
                pageHeights.add(Integer.valueOf(calendarHeight));
            }
        }
    }

    public void scrollToPreviousPage() {
        lockTouch();
        // Requires both an earlier page and a recorded distance to reverse.
        if (pageIndex - 1 >= 0 && pageHeights.size() > 0) {
            pageIndex--;

            host.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    unlockTouch();
                }
            }, scrollDuration + 100);

            int calendarHeight = pageHeights.pop().intValue();
            smoothScrollBy(-calendarHeight, scrollDuration);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Move, hover-move and up events are never intercepted, locked or not, and while locked
        // nothing is intercepted.
        if (scrollLocked || (!scrollLocked && (ev.getAction() == MotionEvent.ACTION_UP ||
                ev.getAction() == MotionEvent.ACTION_HOVER_MOVE ||
                ev.getAction() == MotionEvent.ACTION_MOVE))) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The list itself never handles moves or ups, so finger scrolling does nothing and pages
        // change only through the two scroll methods.
        if (scrollLocked || (!scrollLocked && (ev.getAction() == MotionEvent.ACTION_UP ||
                ev.getAction() == MotionEvent.ACTION_HOVER_MOVE ||
                ev.getAction() == MotionEvent.ACTION_MOVE))) {
            return false;
        }

        return super.onTouchEvent(ev);
    }
}
