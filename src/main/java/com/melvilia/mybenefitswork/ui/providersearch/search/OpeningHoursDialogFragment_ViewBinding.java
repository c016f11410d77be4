/*
 * Assigns the back button and the hours RecyclerView found in the given root to an
 * OpeningHoursDialogFragment. The list is checked to be a RecyclerView, a missing id raises an
 * error naming the field, and unbind does nothing.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class OpeningHoursDialogFragment_ViewBinding implements Unbinder {
    public OpeningHoursDialogFragment_ViewBinding(OpeningHoursDialogFragment target, View source) {
        target.backBtn = Utils.findRequiredView(source, R.id.back, "field 'backBtn'");
        target.openingHoursListView = Utils.findRequiredViewAsType(source, R.id.hours_list, "field 'openingHoursListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
