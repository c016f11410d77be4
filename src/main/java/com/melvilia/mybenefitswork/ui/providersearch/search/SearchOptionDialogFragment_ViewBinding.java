/*
 * Assigns the cancel button and the options RecyclerView found in the given root to a
 * SearchOptionDialogFragment. The list is checked to be a RecyclerView, a missing id raises an
 * error naming the field, and unbind does nothing.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class SearchOptionDialogFragment_ViewBinding implements Unbinder {
    public SearchOptionDialogFragment_ViewBinding(SearchOptionDialogFragment target, View source) {
        target.cancelBtn = Utils.findRequiredView(source, R.id.cancel, "field 'cancelBtn'");
        target.searchOptionsList = Utils.findRequiredViewAsType(source, R.id.options_list, "field 'searchOptionsList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
