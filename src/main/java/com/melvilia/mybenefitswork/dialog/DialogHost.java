/*
 * Declares what a discard dialog's host must do: finish its owner or dismiss the dialog.
 */
package com.melvilia.mybenefitswork.dialog;

public interface DialogHost {

    void finishHost();

    void dismissDialog();
}
