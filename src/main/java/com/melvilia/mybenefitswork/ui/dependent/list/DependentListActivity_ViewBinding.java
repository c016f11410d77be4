/*
 * Looks up each view the activity binds by its resource id in the given root and assigns it to the
 * matching activity field. Utils fails when a required view is missing or has the wrong type.
 */
package com.melvilia.mybenefitswork.ui.dependent.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class DependentListActivity_ViewBinding implements Unbinder {
	/**
	 * Does nothing, so the activity's view fields stay assigned.
	 */
	@Override
	public void unbind() {

	}

	public DependentListActivity_ViewBinding(DependentListActivity target,
			View source) {
		target.dependentListView = Utils.findRequiredViewAsType(source,
				R.id.dependent_list, "field 'dependentListView'",
				RecyclerView.class);
		target.hintLayout = Utils.findRequiredView(source, R.id.hint_layout,
				"field 'hintLayout'");
		target.addDependentBtn = Utils.findRequiredViewAsType(source,
				R.id.add_dependent, "field 'addDependentBtn'",
				TextView.class);
		target.dependentEmptyText = Utils.findRequiredViewAsType(source,
				R.id.dependent_empty, "field 'dependentEmptyText'",
				TextView.class);
	}
}
