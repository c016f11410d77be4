/*
 * Connects the notifications screen to BenefitsApiClient. Each operation shows progress, sends one
 * asynchronous request, and in either callback hides the progress dialog before reporting to the
 * NotificationsView. A delete reports success or the server's message. A load hands the
 * notification list to the view, unless the member was a future member when the presenter was
 * built, in which case the empty state is shown.
 */
package com.melvilia.mybenefitswork.ui.notification.list;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.ClaimsListCallback;
import com.melvilia.core.service.callback.SavedVisitCallback;
import com.melvilia.core.api2.NotificationListResponse;
import com.melvilia.core.api2.SimpleResponse;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.NotificationRequest;

public class NotificationsPresenter {
    private NotificationsView view;
    private boolean futureMember;

    public NotificationsPresenter(NotificationsView view) {
        this.view = view;
        // Read once here and never refreshed; it is false when no member is set.
        this.futureMember = AppManager.getInstance().getMember() != null && AppManager.getInstance().getMember().isFutureMember();
    }

    public void deleteNotification(String token,final NotificationRequest notificationRequest) {
        view.showProgress();
        BenefitsApiClient.getInstance().sendNotification(token, notificationRequest, new ClaimsListCallback() {
            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(SimpleResponse response) {
                view.hideProgressDialog();
                // A response can arrive through onSuccess and still be a failure, so isSuccess
                // decides between onDeleteSuccess and showing the response's message.
                if (response.isSuccess()) {
                    view.onDeleteSuccess();
                } else {
                    view.showError(response.getMessage());
                }
            }
        });
    }

    public void loadNotifications(String token) {
        view.showProgress();
        BenefitsApiClient.getInstance().getLanguageStrings(token, new SavedVisitCallback() {

            @Override
            public void onError(Throwable error) {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(NotificationListResponse response) {
                view.hideProgressDialog();
                // future members get the billing-effective dialog instead of the list
                if (futureMember) {
                    view.showEmptyState();
                } else {
                    view.showNotifications(response.getNotifications());
                }
            }
        });
    }
}
