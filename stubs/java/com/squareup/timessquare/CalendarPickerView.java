// Stand-in for com.squareup:android-times-square (not served by a registry): a vertical list of
// months between a minimum (inclusive) and a maximum (exclusive) date, where a day is picked by a
// tap. Only single selection, as the callers use it.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarPickerView extends ListView {

    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    /** Returned by {@link #init}; further configuration of the picker. */
    public class FluentInitializer {
    }

    private int titleTextColor = Color.BLACK;
    private Typeface typeface;
    private List<CalendarCellDecorator> decorators = Collections.emptyList();
    private OnInvalidDateSelectedListener invalidDateListener;
    private final List<Calendar> months = new ArrayList<>();
    private final MonthAdapter adapter = new MonthAdapter();
    private Calendar minCal;
    private Calendar maxCal;
    private Date selectedDate;

    /**
     * This stub does not read the tsquare style attributes in attrs, so the title and day colors
     * are fixed: the title is black and days are black or gray. The library takes these colors
     * from the layout's styled attributes.
     */
    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(adapter);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        adapter.notifyDataSetChanged();
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators;
        adapter.notifyDataSetChanged();
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        this.invalidDateListener = listener;
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + ", " + maxDate);
        }
        minCal = dayStart(minDate);
        maxCal = dayStart(maxDate);
        selectedDate = null;
        months.clear();
        Calendar month = (Calendar) minCal.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.before(maxCal)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public boolean selectDate(Date date) {
        // A null or out-of-range date gives false in this stub, whereas the library's selectDate
        // throws IllegalArgumentException for a date outside minDate and maxDate.
        if (date == null || minCal == null || !isSelectable(dayStart(date))) {
            return false;
        }
        selectedDate = dayStart(date).getTime();
        Calendar cal = dayStart(date);
        for (int i = 0; i < months.size(); i++) {
            Calendar m = months.get(i);
            if (m.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && m.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
                setSelection(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    private static Calendar dayStart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private boolean isSelectable(Calendar day) {
        return !day.before(minCal) && day.before(maxCal);
    }

    /**
     * With no listener set, tapping a day that cannot be selected does nothing in this stub, while
     * the library shows a toast by default. Selecting a day fires no date-selected callback,
     * because this stub has no such listener.
     */
    private void onCellClicked(CalendarCellView cell, Date date) {
        if (!cell.selectable) {
            if (invalidDateListener != null) {
                invalidDateListener.onInvalidDateSelected(date);
            }
            return;
        }
        selectedDate = date;
        adapter.notifyDataSetChanged();
    }

    private View buildMonth(Calendar month) {
        Context context = getContext();
        LinearLayout monthView = new LinearLayout(context);
        monthView.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(titleTextColor);
        if (typeface != null) title.setTypeface(typeface);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        monthView.addView(title);

        CalendarGridView grid = new CalendarGridView(context);
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int firstDay = month.getFirstDayOfWeek();
        LinearLayout header = newRow(context);
        for (int c = 0; c < 7; c++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(weekdays[(firstDay - 1 + c) % 7 + 1]);
            if (typeface != null) name.setTypeface(typeface);
            header.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        grid.addView(header);

        Calendar today = dayStart(new Date());
        Calendar day = (Calendar) month.clone();
        int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        do {
            LinearLayout row = newRow(context);
            for (int c = 0; c < 7; c++) {
                final Date date = day.getTime();
                final CalendarCellView cell = new CalendarCellView(context);
                cell.currentMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                cell.selectable = cell.currentMonth && isSelectable(day);
                cell.today = day.equals(today);
                cell.setSelected(date.equals(selectedDate));
                cell.setEnabled(cell.selectable);
                cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                cell.setTextColor(cell.selectable ? Color.BLACK : Color.GRAY);
                if (typeface != null) cell.setTypeface(typeface);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCellClicked(cell, date);
                    }
                });
                for (CalendarCellDecorator decorator : decorators) {
                    decorator.decorate(cell, date);
                }
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(row);
        } while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH));
        monthView.addView(grid);
        return monthView;
    }

    private static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This stub builds a new month view for every call and ignores convertView, unlike the
            // library, which reuses its month views.
            return buildMonth(months.get(position));
        }
    }
}
