/*
 * Sets RainInfoScreenActivity's four bound views (the status image, title, description and submit
 * label) from a view tree, by id and expected type, in ButterKnife's binding form. The constructor
 * does all the work, and unbind leaves the fields as they are.
 */
package com.melvilia.rainnext.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res.IdIds;

public class RainInfoScreenActivity_ViewBinding implements Unbinder {
	/**
	 * A missing id or wrong view type raises an exception naming the field, so the view tree
	 * passed in must contain all four views.
	 */
	public RainInfoScreenActivity_ViewBinding(RainInfoScreenActivity target, View source) {
		target.infoStatusImg = Utils.findRequiredViewAsType(source, IdIds.infoStatusImg, "field 'infoStatusImg'", ImageView.class);
		target.infoTitle = Utils.findRequiredViewAsType(source, IdIds.infoTitle, "field 'infoTitle'", TextView.class);
		target.infoDescription = Utils.findRequiredViewAsType(source, IdIds.infoDescription, "field 'infoDescription'", TextView.class);
		target.infoSubmit = Utils.findRequiredViewAsType(source, IdIds.infoSubmit, "field 'infoSubmit'", TextView.class);
	}

	@Override
	public void unbind() {
	}
}
