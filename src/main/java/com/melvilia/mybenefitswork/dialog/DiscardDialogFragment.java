/*
 * Shows a confirmation dialog that asks whether to discard a composed message. The fragment is its
 * own DialogHost: onCreateDialog builds a DialogActionRouter over it, and each button listener
 * calls the router, which calls back into finishHost or dismissDialog here. Discard finishes the
 * whole hosting activity, not just the dialog.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.mybenefitswork.R;

public class DiscardDialogFragment extends DialogFragment implements DialogHost {

    public static DiscardDialogFragment newInstance() {
        return new DiscardDialogFragment();
    }

    private DialogActions actions;

    @Override
    public void finishHost() {
        getActivity().finish();
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created before any button can be clicked, so actions is set whenever a listener runs. It
        // is rebuilt each time the dialog is recreated.
        actions = new DialogActionRouter(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.alert_discard_compose_message)
                .setPositiveButton(R.string.action_discard, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        actions.onDiscard();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Before dismissing, the view that has focus in the activity is focused
                        // again and the soft keyboard is shown on it, so editing can carry on. If
                        // no view has focus, this step is skipped.
                        View focused = getActivity().getCurrentFocus();
                        if (focused != null) {
                            focused.requestFocus();
                            AndroidUtils.showSoftKeyboard(focused);
                        }
                        actions.onCancel();
                    }
                })
                .setTitle(R.string.title_msg_discard_dialog);
        return builder.create();
    }


}
