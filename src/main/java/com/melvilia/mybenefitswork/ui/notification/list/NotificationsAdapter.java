/*
 * Backs a RecyclerView of notifications. Each row shows a title, a description, a read or unread
 * icon, a reformatted creation date and an image, all inside a swipe layout. The row's delete
 * button and front area pass taps to an OnNotificationActionListener with the item and its adapter
 * position. A SwipeStateHelper keeps each row's swipe state under a position-based key, and can
 * save it to or restore it from a Bundle. The list starts empty and is swapped whole by
 * setNotifications, while removeAt drops one item and animates the removal.
 */
package com.melvilia.mybenefitswork.ui.notification.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.Notification;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.widget.swipelayout.SwipeMenuLayout;
import com.melvilia.mybenefitswork.widget.swipelayout.SwipeStateHelper;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {
    private final static String logTag = "a";

    /**
     * Starts empty, so getItemCount returns 0 before any setNotifications call.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();
    private Context context;
    private final SwipeStateHelper swipeStateHelper;
    private OnNotificationActionListener listener;


    /**
     * Looks up the row's views once per inflated row and sends both clickable areas to the single
     * onClick below.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleText, descriptionText, createdDateText;
        private ImageView statusIcon, imageView;
        private SwipeMenuLayout swipeLayout;
        private View deleteButton, frontLayout;

        public NotificationViewHolder(View view) {
            super(view);

            swipeLayout = view.findViewById(R.id.swipe_layout);
            deleteButton = view.findViewById(R.id.delete_notification);
            titleText = view.findViewById(R.id.notification_title);
            descriptionText = view.findViewById(R.id.notification_description);
            statusIcon = view.findViewById(R.id.notification_status);
            frontLayout = view.findViewById(R.id.front_layout);
            createdDateText = view.findViewById(R.id.notification_created_date);
            imageView = view.findViewById(R.id.notification_image);

            deleteButton.setOnClickListener(this);
            frontLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be -1 while a row is being removed, which makes get throw.
            // That and any listener failure are caught and only logged, so a stale tap does
            // nothing.
            try {
                if (view.getId() == R.id.delete_notification) {
                    listener.onDeleteNotification(notifications.get(getAdapterPosition()), getAdapterPosition());
                } else if (view.getId() == R.id.front_layout) {
                    listener.onNotificationClicked(notifications.get(getAdapterPosition()), getAdapterPosition());
                }
            } catch (Exception ex) {
                LogUtils.logInfo(logTag, ex.getMessage());
            }
        }
    }

    public NotificationsAdapter(Context context, OnNotificationActionListener listener) {
        swipeStateHelper = new SwipeStateHelper();
        this.context = context;
        this.listener = listener;

        AppManager.getInstance().getBranding();
    }

    /**
     * The key for row 3 is "View:3", so the saved swipe state follows the position rather than the
     * notification shown there.
     */
    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // keeps the swipe menu's open/closed state per row
        swipeStateHelper.bind(holder.swipeLayout, "View:" + position);

        Notification notification = notifications.get(position);

        holder.titleText.setText(notification.getTitle());
        holder.descriptionText.setText(notification.getDescription());

        if (notification.isRead()) {
            holder.statusIcon.setImageResource(R.drawable.notification_read_status);
        } else {
            holder.statusIcon.setImageResource(R.drawable.notification_unread_status);
        }

        // Parses the stored timestamp with the first pattern and writes it out as month-day-year
        // with the second.
        holder.createdDateText.setText(AndroidUtils.reformatDate(notification.getCreatedAt(),
                "yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy"));
        // Passes image_list_placeholder as the placeholder drawable for the row's image.
        ImageUtils.loadImage(context, notification.getImageUrl(),
                holder.imageView, R.drawable.image_list_placeholder);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so its root's XML layout params are dropped. The
        // next line supplies full width and content height instead.
        View v = LayoutInflater.from(context).inflate(R.layout.notification_list_item, null, false);
        v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return new NotificationViewHolder(v);
    }

    /**
     * Removes the item before notifying, so getItemCount already reports the smaller size when the
     * RecyclerView asks. The position must be in range or ArrayList throws.
     */
    public void removeAt(int position) {
        notifications.remove(position);
        notifyItemRemoved(position);
    }

    public void saveState(Bundle bundle) {
        swipeStateHelper.saveStates(bundle);
    }

    public void restoreState(Bundle bundle) {
        swipeStateHelper.restoreStates(bundle);
    }

    /**
     * Keeps the caller's list itself, not a copy, and calls no notify method.
     */
    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Both callbacks receive the tapped item and its adapter position at the moment of the tap.
     */
    public interface OnNotificationActionListener {
        void onDeleteNotification(Notification notification, int position);

        void onNotificationClicked(Notification notification, int position);
    }
}
