/*
 * Callback for closing a dialog and for showing a selected attachment.
 */
package com.melvilia.mybenefitswork.dialog;

import app.support.helpers.FileAttachmentView;

public interface TriggerDialogCallback {
    void onClose();

    void showBenefit(FileAttachmentView selectedFA);
}
