/*
 * Forwards the removal dialog's two button actions to a TriggerDialogCallback host: closing goes
 * to onClose, and removing goes to showBenefit with the attachment.
 */
package com.melvilia.mybenefitswork.dialog;

import app.support.helpers.FileAttachmentView;

public class AttachmentRemovalRouter {

    private TriggerDialogCallback host;

    public AttachmentRemovalRouter(TriggerDialogCallback hostRef) {
        this.host = hostRef;
    }

    public void dismissDialog() {
        host.onClose();
    }

    public void removeAttachment(FileAttachmentView attachment) {
        host.showBenefit(attachment);
    }
}
