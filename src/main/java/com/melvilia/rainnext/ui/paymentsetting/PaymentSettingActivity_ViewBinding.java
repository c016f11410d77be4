/*
 * Assigns the three view fields PaymentSettingActivity uses from the given root view, looking each
 * up by id and checking its type; ButterKnife fails the bind if one is missing. unbind does
 * nothing, so the fields keep their views afterwards.
 */
package com.melvilia.rainnext.ui.paymentsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.rain.module.ViewIds;

public class PaymentSettingActivity_ViewBinding implements Unbinder {
    public PaymentSettingActivity_ViewBinding(PaymentSettingActivity add_user_card_activity, View view) {
        add_user_card_activity.paymentSettings = Utils.findRequiredViewAsType(view, ViewIds.paymentSettings, "field 'paymentSettings'", RecyclerView.class);
        add_user_card_activity.addDebitInfoLayout = Utils.findRequiredViewAsType(view, ViewIds.addDebitInfoLayout, "field 'addDebitInfoLayout'", LinearLayout.class);
        add_user_card_activity.addUserCard = Utils.findRequiredViewAsType(view, ViewIds.addUserCard, "field 'addUserCard'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
