/*
 * Shows a non-cancelable custom alert whose content and controls are chosen by the factory that
 * built it. Each newInstance variant packs its options into an arguments bundle through
 * buildArguments; onCreateDialog reads them back, inflates one of two layouts, binds the views
 * through ButterKnife and sets text, visibility and click handlers. The yes, cancel and close
 * controls report the dialog's tag to the optional ActionListener and then dismiss; the don't-show
 * checkbox writes its state to AppPreferences as it changes. show adds the fragment with a commit
 * that tolerates state loss.
 */
package com.melvilia.core.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.LayoutIds;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.ViewIds;
import com.melvilia.core.prefs.AppPreferences;


/**
 * Dialog fragment shown on top of the Activity when needed.
 * The dialog contains an optional title, a description, a yes button and optional cancel,
 * close and "don't show me" controls. It is not dismissed by touching outside of it.
 */
public class AlertDialogFragment extends DialogFragment {
    private static final String logTag = AlertDialogFragment.class.getSimpleName();

    @BindView(ViewIds.titleTxt)
    TextView titleTxt;
    @BindView(ViewIds.descriptionTxt)
    TextView descriptionTxt;

    @BindView(ViewIds.btnYes)
    TextView btnYes;
    @BindView(ViewIds.btnCancel)
    TextView btnCancel;

    @BindView(ViewIds.closeDialog)
    View closeDialog;
    @BindView(ViewIds.dontShowMe)
    CheckBox dontShowMe;

    /**
     * Taken from the application context in onCreateDialog; used only by the don't-show checkbox
     * handler.
     */
    private AppPreferences userSessionManager;

    /**
     * Filled from the arguments in onCreateDialog; the has flags start false and become true only
     * when the matching key is present.
     */
    private String title;
    private String description;
    private boolean hasTitle;
    private boolean hasPositiveButton;
    private String positiveText;
    private boolean hasCancelButton;
    private String cancelText;

    /**
     * Held only in memory, not in the arguments, so a fragment re-created by the system has no
     * listener and its controls just dismiss.
     */
    private AlertDialogFragment.ActionListener listener;
    private String dialogTag;
    private boolean showCloseButton;
    private boolean showDontShowButton;

    /**
     * Builds the argument bundle for the dialog.
     */
    private static Bundle buildArguments(String dialogTag, String title,
                                         String description, String positiveText, String cancelText,
                                         boolean showCloseButton, boolean showDontShowButton) {
        Bundle args = new Bundle();

        // Title, positive and cancel texts are stored only when non-null, so onCreateDialog can
        // use containsKey to decide whether to show them; tag, description and both flags are
        // always stored.
        if (title != null) args.putString("DialogTitle", title);

        if (positiveText != null) args.putString("PositiveBtn", positiveText);

        args.putString("DialogTag", dialogTag);
        args.putString("DialogDescription", description);
        args.putBoolean("CloseBtn", showCloseButton);
        args.putBoolean("DontShowBtn", showDontShowButton);

        if (cancelText != null) args.putString("CancelBtn", cancelText);

        return args;
    }

    /**
     * Description and positive button only, with no title, cancel, close or don't-show control.
     */
    public static AlertDialogFragment newInstance(String dialogTag, String description, String positiveText) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setArguments(buildArguments(dialogTag, null, description, positiveText, null, false, false));
        return alertDialog;
    }

    public static AlertDialogFragment newInstanceWithTitle(String dialogTag, String title, String description, String positiveText) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setArguments(buildArguments(dialogTag, title, description, positiveText, null, false, false));
        return alertDialog;
    }

    public static AlertDialogFragment newInstanceWithCancel(String dialogTag, String title, String description, String positiveText, String cancelText) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setArguments(buildArguments(dialogTag, title, description, positiveText, cancelText, false, false));
        return alertDialog;
    }

    /**
     * The close control is shown only when showCloseBtn is true; no title or cancel button.
     */
    public static AlertDialogFragment newInstanceWithClose(String dialogTag, String description, String positiveText, boolean showCloseBtn) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setArguments(buildArguments(dialogTag, null, description, positiveText, null, showCloseBtn, false));
        return alertDialog;
    }


    /**
     * With showDontShowBtn true the dialog uses the layout that holds the don't-show checkbox.
     */
    public static AlertDialogFragment newInstanceWithDontShow(String dialogTag, String description, String positiveText, boolean showDontShowBtn) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setArguments(buildArguments(dialogTag, null, description, positiveText, null, false, showDontShowBtn));
        return alertDialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs MyBenefitsApplication.onCreate to have run, since getAppContext reads its static
        // instance.
        userSessionManager = AppPreferences.getInstance(MyBenefitsApplication.getAppContext());

        // requireArguments throws IllegalStateException when no bundle was set, so the dialog must
        // come from one of the factories.
        dialogTag = requireArguments().getString("DialogTag");

        if (requireArguments().containsKey("DialogTitle")) {
            hasTitle = true;
            title = requireArguments().getString("DialogTitle");
        }

        if (requireArguments().containsKey("PositiveBtn")) {
            hasPositiveButton = true;
            positiveText = requireArguments().getString("PositiveBtn");
        }


        description = requireArguments().getString("DialogDescription");
        showCloseButton = requireArguments().getBoolean("CloseBtn", false);
        showDontShowButton = requireArguments().getBoolean("DontShowBtn", false);

        if (requireArguments().containsKey("CancelBtn")) {
            hasCancelButton = true;
            cancelText = requireArguments().getString("CancelBtn");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View dialogView;

        // Both layouts must contain every bound view, because the binding below fails on any
        // missing id, including the checkbox that is hidden in the default case.
        if (showDontShowButton) {
            dialogView = inflater.inflate(LayoutIds.layoutDontShowBtn, null);
        } else {
            dialogView = inflater.inflate(LayoutIds.layoutDefault, null);
        }

        // Fills the BindView fields from the inflated view; must run before any of those fields is
        // touched below.
        ButterKnife.bind(this, dialogView);

        if (hasTitle) {
            titleTxt.setText(title);
            titleTxt.setVisibility(View.VISIBLE);
        } else {
            titleTxt.setVisibility(View.GONE);
        }

        if (hasPositiveButton) {
            btnYes.setText(title);
            btnYes.setVisibility(View.VISIBLE);
        } else {
            btnYes.setVisibility(View.GONE);
        }

        descriptionTxt.setText(description);
        // Runs for every dialog after the visibility branch, so the yes label always ends as
        // positiveText whatever was set above.
        btnYes.setText(positiveText);

        if (hasCancelButton) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelText);
            // Cancel and close both call onCancel with the same tag, so a listener cannot tell
            // them apart.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel(dialogTag);
                    }

                    dismiss();
                }
            });
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        if (showCloseButton) {
            closeDialog.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the close control's space in the layout; its click
            // handler below is still attached, but an invisible view receives no touches.
            closeDialog.setVisibility(View.INVISIBLE);
        }

        if (showDontShowButton) {
            dontShowMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes on every toggle, before any button is pressed, so checking then
                    // unchecking stores false and the last state is kept whichever control
                    // dismisses.
                    userSessionManager.setDisclaimerDialog(isChecked);
                }
            });
        } else {
            dontShowMe.setVisibility(View.GONE);
        }


        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(dialogTag);
                }

                dismiss();
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(dialogTag);
                }

                dismiss();
            }
        });

        builder.setView(dialogView);

        Dialog dialog = builder.create();
        // Together with setCancelable(false), neither an outside touch nor the back key closes the
        // dialog; only the three controls or code calling dismiss do.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Replaces the base show so the commit is accepted even after the host saved its state;
        // the dialog may then be missing after a restore, and an IllegalStateException is only
        // logged.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.e(logTag, e.getMessage());
        }
    }

    /**
     * May be set before or after show, since the listener is read only when a control is clicked.
     */
    public void setListener(AlertDialogFragment.ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener when the dialog has been confirmed or cancelled
     */
    public interface ActionListener {
        /**
         * Receives the factory's tag when the yes button is pressed.
         */
        void onConfirm(String dialogTag);

        /**
         * Receives the tag when the cancel button or the close control is pressed.
         */
        void onCancel(String dialogTag);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The dialog already exists here because onCreateDialog runs first; requestFeature is only
        // accepted before the window's content is set, which is why both window calls happen at
        // this point.
        if (getDialog() != null && getDialog().getWindow() != null) {
            //transparent background
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //no title
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        //pass in inflater
        return super.onCreateView(inflater, container, bundle);
    }

}
