package com.melvilia.rainnext.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res.IdIds;

public class RainInfoScreenActivity_ViewBinding implements Unbinder {
	/**
	 * Looks up the four info views by id and casts each to its field type.
	 */
	public RainInfoScreenActivity_ViewBinding(RainInfoScreenActivity target, View source) {
		target.infoStatusImg = Utils.c(source, IdIds.infoStatusImg, "field 'infoStatusImg'", ImageView.class);
		target.infoTitle = Utils.c(source, IdIds.infoTitle, "field 'infoTitle'", TextView.class);
		target.infoDescription = Utils.c(source, IdIds.infoDescription, "field 'infoDescription'", TextView.class);
		target.infoSubmit = Utils.c(source, IdIds.infoSubmit, "field 'infoSubmit'", TextView.class);
	}
}
