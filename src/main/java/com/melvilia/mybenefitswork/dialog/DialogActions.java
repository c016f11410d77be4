/*
 * Declares the discard dialog's two choices, which DialogActionRouter implements by passing them
 * to a DialogHost.
 */
package com.melvilia.mybenefitswork.dialog;

public interface DialogActions {

    void onDiscard();

    void onCancel();
}
