package com.melvilia.mybenefitswork.ui.notification.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Notification;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.webservice.request.NotificationRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.BillingEffectiveDialogFragment;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;
import com.melvilia.mybenefitswork.ui.notification.NotificationDialogFragment;

import java.util.ArrayList;

/**
 * Shows the notification list, keeps the unread badge in step with it, and routes row taps and
 * deletes to the presenter or the detail dialog.
 */
public class NotificationsFragment extends BaseFragment implements NotificationsView,
        NotificationsAdapter.OnNotificationActionListener {

    @BindView(R.id.notification_list)
    RecyclerView notificationListView;
    @BindView(R.id.empty_notification_list)
    TextView emptyNotificationList;
    private NotificationsPresenter presenter;
    private NotificationsAdapter adapter;
    private ArrayList<Notification> notifications;
    /**
     * Row index the pending delete or the dialog's mark-read and next acts on; set on each tap and
     * on delete confirm, read later in callbacks.
     */
    private int selectedPosition;
    /**
     * Supplied from outside; when null, badge updates are skipped.
     */
    private TextView unreadBadge;

    private void setupRecyclerView() {
        notificationListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NotificationsAdapter(requireContext(), this);
        notificationListView.setAdapter(adapter);
        MyBenefitsApplication.getInstance().trackEvent("Other Member Actions","View Notifications","view_notifications");
    }

    public final static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    /**
     * Requires showNotifications to have stored a non-empty list first; on a null list this
     * throws.
     */
    private int countUnread() {
        int count = 0;
        for (Notification notification : notifications) {
            if (!notification.isRead()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Hidden with INVISIBLE rather than GONE when nothing is unread, so the badge keeps its layout
     * space.
     */
    private void updateUnreadBadge() {
        if (unreadBadge != null) {
            if (countUnread() > 0) {
                unreadBadge.setText(String.valueOf(countUnread()));
                unreadBadge.setVisibility(View.VISIBLE);
            } else {
                unreadBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends the whole notification back with the read flag set; the local copy changes only after
     * the server reports success.
     */
    private void markAsRead(final Notification notification, final int position) {
        NotificationRequest notificationRequest = new NotificationRequest();
        notificationRequest.setId(notification.getId());
        notificationRequest.setTitle(notification.getTitle());
        notificationRequest.setDescription(notification.getDescription());
        notificationRequest.setCreatedAt(notification.getCreatedAt());
        notificationRequest.setImageURL(notification.getImageUrl());
        notificationRequest.setIsRead(true);

        BenefitsApiClient.getInstance().registerNotifications(getCache().getBearerToken(), notificationRequest,
                new BenefitPlanListCallback() {
                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        notification.setRead(true);
                        // The list may have been replaced or emptied while the request was in
                        // flight, so it is checked before the position is used.
                        if (notifications != null && !notifications.isEmpty()) {
                            // replace the entry so the list shows it as read
                            notifications.remove(position);
                            notifications.add(position, notification);

                            adapter.setNotifications(notifications);
                            adapter.notifyDataSetChanged();
                            updateUnreadBadge();
                        }
                    }
                });
    }

    /**
     * Swipe states are restored only if the adapter already exists, which onCreateView guarantees
     * by building it.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (adapter != null) {
            adapter.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading happens once per view creation; without a network connection nothing is
        // requested and the list stays as inflated.
        if (isNetworkConnected()) {
            presenter.loadNotifications(getCache().getBearerToken());
        } else {
            showNoNetworkError();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (adapter != null) {
            adapter.saveState(savedInstanceState);
        }
    }

    @Override
    public void showError(String message) {
        showAlertDialog(message);
    }

    /**
     * Both the list and the empty text are hidden, so behind the dialog the screen is blank;
     * continuing leaves for the home screen.
     */
    @Override
    public void showEmptyState() {
        BillingEffectiveDialogFragment billingEffectiveDialogFragment = BillingEffectiveDialogFragment.getInstance();
        billingEffectiveDialogFragment.setListener(new BillingEffectiveDialogFragment.EffectiveDateListener() {
            @Override
            public void onClosed(String s) {
                navigateTo(HomeActivity.class, ActivityTransitions.makeFadeAnimationBundle(getActivity()));
                goBack();
            }
        });

        FragmentManager fragmentManager = getFragmentManager();
        billingEffectiveDialogFragment.show(fragmentManager, "DialogTag");

        notificationListView.setVisibility(View.GONE);
        emptyNotificationList.setVisibility(View.GONE);
        MyBenefitsApplication.getInstance().trackEvent("Pre-Registration", String.format("%s", "Notification screen"), "view_pre_registration");
    }

    @Override
    public void onDeleteNotification(final Notification notification, final int position) {
        FragmentManager fragmentManager = getFragmentManager();
        AlertDialogFragment dialog = AlertDialogFragment.newInstanceWithCancel(
                "alert_dialog",
                getString(R.string.delete_dependent),
                getString(R.string.delete_notification_alert),
                getString(R.string.btn_yes),
                getString(R.string.action_cancel));
        dialog.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String key) {
                // Stored so onDeleteSuccess knows which row to remove once the server answers.
                selectedPosition = position;

                NotificationRequest notificationRequest = new NotificationRequest();
                notificationRequest.setId(notification.getId());
                presenter.deleteNotification(getCache().getBearerToken(),notificationRequest);
            }

            @Override
            public void onCancel(String key) {

            }
        });
        dialog.show(fragmentManager, "DialogTag");
    }

    public void setUnreadBadge(TextView unreadBadge) {
        this.unreadBadge = unreadBadge;
    }

    @Override
    public void showNotifications(ArrayList<Notification> notifications) {
        // A null or empty result shows the empty text and keeps the previous list, so countUnread
        // and the badge are not refreshed.
        if (notifications == null || notifications.isEmpty()) {
            emptyNotificationList.setVisibility(View.VISIBLE);
            notificationListView.setVisibility(View.GONE);
            return;
        }

        notificationListView.setVisibility(View.VISIBLE);
        emptyNotificationList.setVisibility(View.GONE);
        this.notifications = notifications;
        adapter.setNotifications(notifications);
        adapter.notifyDataSetChanged();

        updateUnreadBadge();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);
        ButterKnife.bind(this, v);

        // The presenter and adapter are built here, before onViewCreated starts a load that calls
        // back into them.
        presenter = new NotificationsPresenter(this);
        setupRecyclerView();
        return v;
    }

    @Override
    public void onNotificationClicked(final Notification notification, final int position) {
        // Remembered before the dialog opens because the listener below reads and advances this
        // field rather than the parameter.
        this.selectedPosition = position;

        // the "next" action is offered only when another notification follows
        final NotificationDialogFragment dialog = NotificationDialogFragment.newInstance("NotificationDialog",
                notification, position < notifications.size() - 1);
        dialog.show(getFragmentManager(), "NotificationDialog");
        dialog.setListener(new NotificationDialogFragment.NotificationDialogListener() {
            @Override
            public void onMarkRead(String key) {
                markAsRead(notification, selectedPosition);
            }

            @Override
            public void onMarkReadAndNext(String key) {
                markAsRead(notification, selectedPosition);

                // Closes the current dialog before opening the next one; selectedPosition moves
                // one row forward, e.g. from 2 to 3.
                dialog.dismiss();
                selectedPosition++;

                onNotificationClicked(notifications.get(selectedPosition),
                        selectedPosition);
            }
        });
    }

    /**
     * Removes the row stored at confirm time, so a second delete confirmed before the first reply
     * would overwrite it.
     */
    @Override
    public void onDeleteSuccess() {
        adapter.removeAt(selectedPosition);
    }
}
