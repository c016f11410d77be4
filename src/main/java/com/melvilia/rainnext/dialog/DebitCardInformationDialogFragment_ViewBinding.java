/*
 * Sets DebitCardInformationDialogFragment's informationBtn field from a view tree, in the form
 * ButterKnife uses for generated bindings. unbind does nothing.
 */
package com.melvilia.rainnext.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res.IdIds;

public class DebitCardInformationDialogFragment_ViewBinding implements Unbinder {
	/**
	 * findRequiredViewAsType throws an exception naming the field if the id is absent or the view
	 * has another type.
	 */
	public DebitCardInformationDialogFragment_ViewBinding(DebitCardInformationDialogFragment target, View source) {
		target.informationBtn = Utils.findRequiredViewAsType(source, IdIds.informationBtn, "field 'informationBtn'", TextView.class);
	}

	/**
	 * Leaves the field set, so the fragment keeps its view reference after unbinding.
	 */
	@Override
	public void unbind() {
	}
}
