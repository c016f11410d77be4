/*
 * Parses a "data" array of Notification objects and hands them out sorted newest first by their
 * createdAt strings, parsed with the pattern yyyy-MM-dd'T'HH:mm:ss.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Notification;
import com.melvilia.core.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NotificationListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<Notification> notifications;

    public ArrayList<Notification> getNotifications() {
        // Sorts the parsed list in place on every call, so the field and the returned list share
        // one order; the list must be non-null here.
        Collections.sort(notifications, new NotificationDateComparator());
        return notifications;
    }

    // newest first
    public class NotificationDateComparator implements Comparator<Notification> {
        @Override
        public int compare(Notification notification1, Notification notification2) {
            // Arguments are swapped: if notification1 is older, notification2's later date
            // compares greater, giving a positive result that places notification1 after it.
            return AndroidUtils.parseDate(notification2.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ss")
                    .compareTo(AndroidUtils.parseDate(notification1.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ss"));
        }
    }
}
