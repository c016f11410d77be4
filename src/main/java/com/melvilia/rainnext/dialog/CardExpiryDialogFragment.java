/*
 * Shows a dialog with two number pickers for a card's expiry month and year, both starting at
 * today's month and year, and passes the choice to a registered listener. onCreateDialog inflates
 * the layout, sets up both pickers and wires the confirm and cancel buttons. Confirm reads both
 * pickers, pads the month to two digits, calls the listener and then dismisses. The picker fields
 * are set only in onCreateDialog, so formatMonth and the confirm handler depend on it having run.
 */
package com.melvilia.rainnext.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import app.res.IdIds;
import app.res.LayoutIds;

import java.util.Calendar;

public class CardExpiryDialogFragment extends DialogFragment {

    public interface OnExpirySelectedListener {
        /**
         * The month arrives as two digits, such as "03". The year is the picker's full value as a
         * string, such as "2031".
         */
        void onExpirySelected(String month, String year);
    }

    /**
     * This listener is optional. When it is null, confirming only dismisses the dialog.
     */
    private OnExpirySelectedListener listener;

    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    /**
     * Builds the two-character month from the month picker: 3 becomes "03" and 11 stays "11". The
     * picker range is 1 to 12, so the value has one or two digits, and the substring branch
     * returns two-digit values unchanged.
     */
    private String formatMonth() {
        String month = String.valueOf(monthPicker.getValue());

        if (month.length() < 2) month = "0" + month;
        else month = month.substring(0, 2);
        return month;
    }

    /**
     * Sends the padded month and the year picker value, for example "03" and "2031", then
     * dismisses whether or not a listener is set.
     */
    private void onConfirmClicked(View view) {
        if (listener != null) listener.onExpirySelected(formatMonth(), String.valueOf(yearPicker.getValue()));
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The calendar uses the device's default time zone and locale, and it sets the starting
        // values of both pickers.
        Calendar calendar = Calendar.getInstance();

        View alertView = inflater.inflate(LayoutIds.cardExpiryDialog, null);
        monthPicker = (NumberPicker) alertView.findViewById(IdIds.monthPicker);
        yearPicker = (NumberPicker) alertView.findViewById(IdIds.yearPicker);
        Button confirm = (Button) alertView.findViewById(IdIds.confirmButton);
        Button cancel = (Button) alertView.findViewById(IdIds.cancelButton);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from zero, so one is added to fit the 1-to-12 range: April is 3
        // and becomes 4.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);

        int currentYear = calendar.get(Calendar.YEAR);
        // The year picker starts at the current year, so earlier years cannot be picked.
        yearPicker.setMinValue(currentYear);
        yearPicker.setMaxValue(2099);
        yearPicker.setValue(currentYear);

        confirm.setOnClickListener(view -> onConfirmClicked(view));
        cancel.setOnClickListener(view -> onCancelClicked(view));


        builder.setView(alertView);
        Dialog dialog = builder.create();
        // A touch outside the dialog does not close it, which leaves the two buttons as the
        // on-screen ways out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns the last two digits of a four-digit year, so "2031" gives "31". Any other length
     * gives an empty string, and a null year throws.
     */
    public String toShortYear(String year) {
        if (year.length() == 4) return year.substring(2);
        else return "";
    }

    /**
     * Replaces any earlier listener. Passing null stops the choice from being delivered.
     */
    public void setListener(OnExpirySelectedListener listener) {
        this.listener = listener;
    }
}
