/*
 * Callbacks the presenter uses to drive the screen: error text, the empty state, a loaded
 * notification list and a finished delete.
 */
package com.melvilia.mybenefitswork.ui.notification.list;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.Notification;

import java.util.ArrayList;

public interface NotificationsView extends BaseView {
    void showError(String message);

    void showEmptyState();

    void showNotifications(ArrayList<Notification> notifications);

    void onDeleteSuccess();
}
