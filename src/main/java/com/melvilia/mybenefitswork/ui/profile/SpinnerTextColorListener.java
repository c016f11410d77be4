/*
 * Selection listener that sets the text of a spinner's displayed item to
 * R.color.text_secondary_dark each time an item is chosen.
 */
package com.melvilia.mybenefitswork.ui.profile;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melvilia.mybenefitswork.R;

class SpinnerTextColorListener implements AdapterView.OnItemSelectedListener {

    private Context context;

    public SpinnerTextColorListener(Context context) {
        this.context = context;
    }

    /**
     * Child 0 of parent is cast to TextView, so the row layout must be a TextView or this throws
     * ClassCastException.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((TextView) parent.getChildAt(0)).setTextColor(context.getResources().getColor(R.color.text_secondary_dark));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
