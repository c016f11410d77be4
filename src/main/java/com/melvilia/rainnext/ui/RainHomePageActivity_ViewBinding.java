/*
 * Sets RainHomePageActivity's five bound view fields from a view tree, each looked up by its id
 * and expected type, in ButterKnife's binding form. The constructor does all the work. unbind is
 * empty, so the fields keep their views after it is called.
 */
package com.melvilia.rainnext.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res.IdIds;

public class RainHomePageActivity_ViewBinding implements Unbinder {
	/**
	 * Each lookup throws an exception naming the field if the id is missing or the view has
	 * another type. The fields after the failing one are left unset.
	 */
	public RainHomePageActivity_ViewBinding(RainHomePageActivity target, View source) {
		target.rainSetting = Utils.findRequiredViewAsType(source, IdIds.rainSetting, "field 'rainSetting'", ImageView.class);
		target.rainHelp = Utils.findRequiredViewAsType(source, IdIds.rainHelp, "field 'rainHelp'", ImageView.class);
		target.rainWithdrawTab = Utils.findRequiredViewAsType(source, IdIds.rainWithdrawTab, "field 'rainWithdrawTab'", TextView.class);
		target.rainHistoryTab = Utils.findRequiredViewAsType(source, IdIds.rainHistoryTab, "field 'rainHistoryTab'", TextView.class);
		// rainContainer is bound as a LinearLayout, and replaceFragment uses its id as the
		// fragment container.
		target.rainContainer = Utils.findRequiredViewAsType(source, IdIds.rainContainer, "field 'rainContainer'", LinearLayout.class);
	}

	@Override
	public void unbind() {
	}
}
