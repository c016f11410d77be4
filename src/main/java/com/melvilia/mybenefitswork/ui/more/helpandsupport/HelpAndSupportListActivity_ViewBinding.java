/*
 * Assigns the activity's helpAndSupportList field from the helpnsupport_list view under the given
 * root. If that view is missing or is not a RecyclerView, it throws an error naming the field.
 * unbind does nothing, so the field keeps its reference.
 */
package com.melvilia.mybenefitswork.ui.more.helpandsupport;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class HelpAndSupportListActivity_ViewBinding implements Unbinder {
    public HelpAndSupportListActivity_ViewBinding(HelpAndSupportListActivity target, View source) {
        target.helpAndSupportList = Utils.findRequiredViewAsType(source, R.id.helpnsupport_list, "field 'helpAndSupportList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
