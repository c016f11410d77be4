/*
 * Shows a dialog with one information button; tapping it notifies a registered listener and closes
 * the dialog. onCreateDialog inflates the layout, binds informationBtn through ButterKnife and
 * wires its click handler. onCreateView then gives the dialog window a transparent background and
 * removes its title bar. The listener sits in a plain field set by setListener, and the click
 * handler calls it without a null check, so it must be set before the button can be tapped.
 */
package com.melvilia.rainnext.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res.IdIds;
import app.res.LayoutIds;

public class DebitCardInformationDialogFragment extends DialogFragment {

    /**
     * Called once for each tap of the information button, before the dialog is dismissed.
     */
    public interface OnInfoActionListener {
        void onInfoAction();
    }

    private OnInfoActionListener listener;

    /**
     * ButterKnife.bind in onCreateDialog fills this field; it is null until then.
     */
    @BindView(IdIds.informationBtn)
    TextView informationBtn;

    /**
     * Calls the listener first and then dismisses. A listener must already be set.
     */
    private void onInfoClicked(View view) {
        listener.onInfoAction();
        dismiss();
    }

    /**
     * No arguments are stored, so each instance's only state is the listener given through
     * setListener.
     */
    public static DebitCardInformationDialogFragment newInstance() {
        return new DebitCardInformationDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder and inflater both come from getActivity(); the layout is inflated with a null parent
        // because the dialog supplies its own container.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View alertView = inflater.inflate(LayoutIds.debitCardInformationDialog, null);

        // Binding must come after inflating and before informationBtn is used, because it sets
        // that field from alertView.
        ButterKnife.bind(this, alertView);

        informationBtn.setOnClickListener(view -> onInfoClicked(view));

        builder.setView(alertView);

        Dialog dialog = builder.create();
        // A touch outside the dialog does not close it; the information button is the on-screen
        // way out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setListener(OnInfoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both the dialog and its window are checked for null before styling. The window's default
     * background is replaced with a transparent one, and the result of the base class is returned
     * unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
