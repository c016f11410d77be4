/*
 * Wraps DatePickerDialog. onCreateDialog turns the initial string into the opening year, month and
 * day, and onDateSet turns the picked date back into a string for the listener. Both directions
 * use FORMAT with Locale.US, so the text does not follow the device locale.
 */
package com.melvilia.mybenefitswork.ui.dependent;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date-of-birth picker. Dates go in and out as "MM-dd-yyyy", the form the screens show; the
 * picker opens on the initial date when one was set, else on today, and allows no future date.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String FORMAT = "MM-dd-yyyy";

    private OnDateSelectedListener listener;
    private String initialDate;

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setInitialDate(String date) {
        this.initialDate = date;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // An unparsable initial date falls back to today; because SimpleDateFormat is lenient by
        // default, an out-of-range field rolls over instead, so "13-01-2000" opens on January 1,
        // 2001.
        if (initialDate != null) {
            try {
                calendar.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(initialDate));
            } catch (ParseException e) {
                calendar = Calendar.getInstance();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, and "MM" prints them one-based:
        // onDateSet(1990, 0, 5) gives "01-05-1990".
        calendar.set(year, month, dayOfMonth);
        // With no listener the picked date is dropped.
        if (listener != null) {
            listener.onDateSelected(new SimpleDateFormat(FORMAT, Locale.US).format(calendar.getTime()));
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }
}
