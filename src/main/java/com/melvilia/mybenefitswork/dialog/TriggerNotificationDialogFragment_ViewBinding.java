/*
 * Looks up each view of the trigger popup layout by its id within the given root view. Each view
 * is cast to its declared type and assigned to the matching package-visible field of the fragment.
 * findRequiredViewAsType throws an exception naming the field when a view is missing, so a layout
 * lacking any of these ids fails during binding.
 */
package com.melvilia.mybenefitswork.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class TriggerNotificationDialogFragment_ViewBinding implements Unbinder {
  public TriggerNotificationDialogFragment_ViewBinding(TriggerNotificationDialogFragment target, View source) {
    target.triggerNotificationLay = Utils.findRequiredViewAsType(source, R.id.trigger_notification_lay, "field 'triggerNotificationLay'", LinearLayout.class);
    target.closeDialog = Utils.findRequiredViewAsType(source, R.id.trigger_close_dialog, "field 'closeDialog'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.trigger_alert_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.trigger_alert_description, "field 'description'", TextView.class);
    target.btnTakeMeThere = Utils.findRequiredViewAsType(source, R.id.btn_take_me_there, "field 'btnTakeMeThere'", Button.class);
    target.btnCheckLater = Utils.findRequiredViewAsType(source, R.id.btn_check_later, "field 'btnCheckLater'", Button.class);
    target.doNotShowAgain = Utils.findRequiredViewAsType(source, R.id.trigger_dont_show_benefit, "field 'doNotShowAgain'", CheckBox.class);
    target.bannerImg = Utils.findRequiredViewAsType(source, R.id.trigger_dialog_stock_img, "field 'bannerImg'", ImageView.class);
  }

  /**
   * The fragment's view fields are not cleared here and keep their references after unbind.
   */
  @Override
  public void unbind() {
  }
}
