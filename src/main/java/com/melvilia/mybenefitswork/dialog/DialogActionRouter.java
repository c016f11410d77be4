/*
 * Maps the discard dialog's actions onto its DialogHost: discard calls finishHost and cancel calls
 * dismissDialog. It keeps no state beyond the host reference.
 */
package com.melvilia.mybenefitswork.dialog;

public class DialogActionRouter implements DialogActions {

    private DialogHost callback;

    public DialogActionRouter(DialogHost hostRef) {
        this.callback = hostRef;
    }

    @Override
    public void onDiscard() {
        callback.finishHost();
    }

    @Override
    public void onCancel() {
        callback.dismissDialog();
    }
}
