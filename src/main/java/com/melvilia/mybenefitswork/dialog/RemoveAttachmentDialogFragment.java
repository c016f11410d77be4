/*
 * Asks the user to confirm removing a photo attachment. The fragment is its own
 * TriggerDialogCallback: onCreateDialog builds an AttachmentRemovalRouter over it. The yes button
 * passes the stored attachment to showBenefit, which asks the hosting activity's presenter to
 * remove the image, and cancel reaches onClose, which dismisses.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import app.support.helpers.FileAttachmentView;

import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.edoc.PostQueriesActivity;

public class RemoveAttachmentDialogFragment extends DialogFragment implements TriggerDialogCallback {

    public static RemoveAttachmentDialogFragment newInstance() {
        return new RemoveAttachmentDialogFragment();
    }

    private AttachmentRemovalRouter controller;

    /**
     * Set through setAttachment and read only when yes is clicked, so it must be set before that
     * click. It is not kept in the arguments, so it is null after the fragment is recreated.
     */
    private FileAttachmentView attachment;

    @Override
    public void onClose() {
        dismiss();
    }

    @Override
    public void showBenefit(FileAttachmentView attachment) {
        // The hosting activity must be a PostQueriesActivity, or this cast fails.
        PostQueriesActivity host = (PostQueriesActivity) getActivity();
        host.getPresenter().removeImage(attachment);
    }

    public void setAttachment(FileAttachmentView attachment) {
        this.attachment = attachment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Built before the buttons can fire, so controller is never null inside the click
        // listeners.
        controller = new AttachmentRemovalRouter(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.alert_remove_photo_attachment)
                .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        controller.removeAttachment(attachment);
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        controller.dismissDialog();
                    }
                })
                .setTitle(R.string.title_remove);

        return builder.create();
    }
}
