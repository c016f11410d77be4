/*
 * Binds the fragment's notification RecyclerView and its empty-list TextView by id at
 * construction. findRequiredViewAsType throws if either view is missing or has the wrong type.
 */
package com.melvilia.mybenefitswork.ui.notification.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class NotificationsFragment_ViewBinding implements Unbinder {

    public NotificationsFragment_ViewBinding(NotificationsFragment target, View view) {

        target.notificationListView = Utils.findRequiredViewAsType(view, R.id.notification_list, "field 'notificationListView'", RecyclerView.class);
        target.emptyNotificationList = Utils.findRequiredViewAsType(view, R.id.empty_notification_list, "field 'emptyNotificationList'", TextView.class);
    }

    /**
     * Clears nothing, so both fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
