/*
 * Spinner that reports each setSelection(int) call to an optional listener after the superclass
 * has applied it, even when the same position is selected again.
 */
package com.melvilia.mybenefitswork.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class AlwaysSelectableSpinner extends AppCompatSpinner {
    private OnSelectionChangeListener selectionListener;

    public AlwaysSelectableSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(final int position) {
        super.setSelection(position);

        // With no listener, the selection is still applied; passing null to
        // setSelectionChangeListener turns reporting off.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(position);
        }
    }

    public void setSelectionChangeListener(final OnSelectionChangeListener listener) {
        selectionListener = listener;
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(int selectedPosition);
    }
}
