/*
 * Assigns the fragment's two bound fields from the inflated layout by view id.
 * findRequiredViewAsType fails when a view is missing or has the wrong type. unbind is empty, so
 * the fields keep their views.
 */
package com.melvilia.rainnext.ui.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.rain.core.ViewIds;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RainHistoryFragment_ViewBinding implements Unbinder {
  public RainHistoryFragment_ViewBinding(RainHistoryFragment target, View source) {
    target.transactionHistory = Utils.findRequiredViewAsType(source, ViewIds.transactionHistory, "field 'transactionHistory'", RecyclerView.class);
    target.emptyMessage = Utils.findRequiredViewAsType(source, ViewIds.emptyMessage, "field 'emptyMessage'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
