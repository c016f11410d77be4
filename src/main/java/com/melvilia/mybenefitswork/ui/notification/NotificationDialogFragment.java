/*
 * newInstance packs the tag, the notification and the hasNext flag into the fragment's arguments.
 * onCreateDialog reads them back to fill a custom view inside an AlertDialog. Button clicks come
 * back through onClick, which hands them to the listener given by setListener along with the tag,
 * so the listener can tell which notification was shown.
 */
package com.melvilia.mybenefitswork.ui.notification;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvilia.core.model.Notification;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.mybenefitswork.R;

/**
 * One notification in full. "OK" marks it read and closes; "Next", offered only when another
 * notification follows in the list, marks it read and lets the list open the next one.
 */
public class NotificationDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateDialog and passed back as the key in each listener call.
     */
    private String dialogTag;
    /**
     * Not part of the arguments, so it exists only when the host sets it on this instance. While
     * it is null, OK still dismisses and Next does nothing.
     */
    private NotificationDialogListener listener;

    public static NotificationDialogFragment newInstance(String tag, Notification notification, boolean hasNext) {
        NotificationDialogFragment fragment = new NotificationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DialogTag", tag);
        bundle.putSerializable("Notification", notification);
        bundle.putBoolean("HasNext", hasNext);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogTag = getArguments().getString("DialogTag");
        Notification notification = (Notification) getArguments().getSerializable("Notification");
        boolean hasNext = getArguments().getBoolean("HasNext");

        // Inflated with no parent because the AlertDialog supplies the container. The created-at
        // text below is parsed as yyyy-MM-dd'T'HH:mm:ss and shown as MM-dd-yyyy.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_notification, null);
        ((TextView) dialogView.findViewById(R.id.notification_dialog_title)).setText(notification.getTitle());
        ((TextView) dialogView.findViewById(R.id.notification_dialog_description)).setText(notification.getDescription());
        ((TextView) dialogView.findViewById(R.id.notification_dialog_date)).setText(AndroidUtils.reformatDate(notification.getCreatedAt(),
                "yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy"));
        dialogView.findViewById(R.id.notification_dialog_ok).setOnClickListener(this);
        View next = dialogView.findViewById(R.id.notification_dialog_next);
        // GONE rather than INVISIBLE, so a hidden Next button takes up no room. Its click listener
        // is set either way.
        next.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        next.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        return builder.create();
    }

    public void setListener(NotificationDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.notification_dialog_ok) {
            if (listener != null) {
                listener.onMarkRead(dialogTag);
            }
            // Only OK dismisses here. Next leaves this dialog open and hands the rest to the
            // listener.
            dismiss();
        } else if (view.getId() == R.id.notification_dialog_next) {
            if (listener != null) {
                listener.onMarkReadAndNext(dialogTag);
            }
        }
    }

    public interface NotificationDialogListener {
        void onMarkRead(String key);

        void onMarkReadAndNext(String key);
    }
}
