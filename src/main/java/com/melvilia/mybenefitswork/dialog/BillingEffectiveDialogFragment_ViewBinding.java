/*
 * Looks up the views of BillingEffectiveDialogFragment's layout by id and stores them in its
 * fields: the date frame, the notification layout, the date, day, hour and minute texts, and the
 * close control.
 */
package com.melvilia.mybenefitswork.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class BillingEffectiveDialogFragment_ViewBinding implements Unbinder {
    public BillingEffectiveDialogFragment_ViewBinding(BillingEffectiveDialogFragment target, View view) {
        // Each lookup fails with the quoted field name when the id is missing from the view or the
        // view has another type, so every one of these ids must be in the layout.
        target.effectivedateLayout = Utils.findRequiredViewAsType(view, R.id.effective_date_frame, "field 'effectivedateLayout'", FrameLayout.class);
        target.notificationLayout = Utils.findRequiredViewAsType(view, R.id.effective_notification_layout, "field 'notificationLayout'", LinearLayout.class);
        target.effectiveDate = Utils.findRequiredViewAsType(view, R.id.effective_date_text, "field 'effectiveDate'", TextView.class);
        target.effectiveDays = Utils.findRequiredViewAsType(view, R.id.effective_days, "field 'effectiveDays'", TextView.class);
        target.effectiveHour = Utils.findRequiredViewAsType(view, R.id.effective_hour, "field 'effectiveHour'", TextView.class);
        target.effectiveMins = Utils.findRequiredViewAsType(view, R.id.effective_mins, "field 'effectiveMins'", TextView.class);
        target.closeDialog = Utils.findRequiredView(view, R.id.effective_close_dialog, "field 'closeDialog'");
    }

    @Override
    public void unbind() {
    }
}
