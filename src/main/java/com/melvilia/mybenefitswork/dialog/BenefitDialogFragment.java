/*
 * Shows a confirmation dialog with title, description, a positive button, an optional cancel
 * button and a close control. The texts travel in fragment arguments, and onCreateDialog reads
 * them back, binds the views and wires the clicks. Each action reports the tag given at creation
 * to the listener, so one listener can tell dialogs apart. onCreateView makes the window
 * background transparent and drops the title bar.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.Dialog;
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

import com.melvilia.mybenefitswork.R;

public class BenefitDialogFragment extends DialogFragment {
    @BindView(R.id.benefit_dialog_title)
    TextView titleTxt;
    @BindView(R.id.benefit_dialog_description)
    TextView descriptionTxt;
    @BindView(R.id.btn_yes)
    TextView btnYes;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.close_dialog)
    View closeDialog;

    private String dialogTitle;
    private String dialogDescription;
    private String positiveLabel;
    private String cancelLabel;
    private boolean hasCancelButton;
    private String dialogTag;
    private BenefitDialogListener listener;

    /**
     * Passes a null cancel label, so a dialog made here has no cancel button.
     */
    public static BenefitDialogFragment newInstance(String dialogTag, String title, String description, String positiveLbl) {
        BenefitDialogFragment fragment = new BenefitDialogFragment();
        fragment.setArguments(buildArguments(dialogTag, title, description, positiveLbl, null));
        return fragment;
    }

    /**
     * The cancel key is stored only when a label is given, and its presence alone turns the cancel
     * button on. Values are Strings, so they can be read back with getString.
     */
    private static Bundle buildArguments(String tag, String title, String description, String positiveLbl, String cancelLbl) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DialogTitle", title);
        bundle.putSerializable("DialogTag", tag);
        bundle.putSerializable("DialogDescription", description);
        bundle.putSerializable("PositiveBtn", positiveLbl);
        if (cancelLbl != null) {
            bundle.putSerializable("CancelBtn", cancelLbl);
        }
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogTag = getArguments().getString("DialogTag");
        dialogTitle = getArguments().getString("DialogTitle");
        dialogDescription = getArguments().getString("DialogDescription");
        positiveLabel = getArguments().getString("PositiveBtn");
        // hasCancelButton starts false and is only ever set true.
        if (getArguments().containsKey("CancelBtn")) {
            hasCancelButton = true;
            cancelLabel = getArguments().getString("CancelBtn");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.fragment_benefit_dialog, null);

        ButterKnife.bind(this, layout);

        titleTxt.setText(dialogTitle);
        descriptionTxt.setText(dialogDescription);
        btnYes.setText(positiveLabel);
        // Cancel and the close control both report onCancel with the same tag, so the listener
        // cannot tell them apart.
        if (hasCancelButton) {
            btnCancel.setText(cancelLabel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCancel(dialogTag);
                    dismiss();
                }
            });
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(dialogTag);
                dismiss();
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(dialogTag);
                dismiss();
            }
        });
        builder.setView(layout);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setListener(BenefitDialogListener listener) {
        this.listener = listener;
    }

    /**
     * onCreateDialog has already run by this point, so the dialog exists. Colour 0 is fully
     * transparent, letting the layout's own background show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface BenefitDialogListener {
        void onConfirm(String tag);

        void onCancel(String tag);
    }
}
