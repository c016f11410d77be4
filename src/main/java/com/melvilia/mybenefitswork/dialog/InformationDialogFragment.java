/*
 * Builds a one-button alert from three arguments stored by newInstance: heading, subheading and
 * icon resource. It calls the optional dismiss listener when OK is pressed. The arguments sit in
 * the fragment's Bundle, so onCreateDialog reads them afresh each time the dialog is built.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvilia.mybenefitswork.R;

/**
 * An outcome message: an icon, a heading and a line of detail, closed with OK, which the
 * listener hears.
 */
public class InformationDialogFragment extends DialogFragment {

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Optional; when null, OK just closes the dialog.
     */
    private DismissListener dismissListener;

    public static InformationDialogFragment newInstance(String heading, String subHeading, int iconResId) {
        InformationDialogFragment fragment = new InformationDialogFragment();
        Bundle args = new Bundle();
        args.putString("Heading", heading);
        args.putString("SubHeading", subHeading);
        args.putInt("IconResId", iconResId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must be non-null, so the fragment has to be made through newInstance.
        Dialog dialog = new AlertDialog.Builder(requireContext())
                .setIcon(getArguments().getInt("IconResId"))
                .setTitle(getArguments().getString("Heading"))
                .setMessage(getArguments().getString("SubHeading"))
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only the OK button reaches the listener; the button's own dismissal
                        // closes the dialog either way.
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                })
                .create();
        // Stops a tap outside from closing the dialog without OK.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
