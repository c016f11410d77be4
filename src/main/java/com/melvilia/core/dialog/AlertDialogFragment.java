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
import com.melvilia.core.prefs.AppPreferences;

import org.webrtc.ContextUtils;

/**
 * Dialog fragment shown on top of the Activity when needed.
 * The dialog contains an optional title, a description, a yes button and optional cancel,
 * close and "don't show me" controls. It is not dismissed by touching outside of it.
 */
public class AlertDialogFragment extends DialogFragment {
    private static final String logTag = AlertDialogFragment.class.getSimpleName();

    @BindView
    TextView titleTxt;
    @BindView
    TextView descriptionTxt;

    @BindView
    TextView btnYes;
    @BindView
    TextView btnCancel;

    @BindView
    View closeDialog;
    @BindView
    CheckBox dontShowMe;

    private AppPreferences userSessionManager;

    private String title;
    private String description;
    private boolean hasTitle;
    private boolean hasPositiveButton;
    private String positiveText;
    private boolean hasCancelButton;
    private String cancelText;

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

        if (title != null) args.putString("DialogTitle", title);

        if (positiveText != null) args.putString("PositiveBtn", positiveText);

        args.putString("DialogTag", dialogTag);
        args.putString("DialogDescription", description);
        args.putBoolean("CloseBtn", showCloseButton);
        args.putBoolean("DontShowBtn", showDontShowButton);

        if (cancelText != null) args.putString("CancelBtn", cancelText);

        return args;
    }

    public static AlertDialogFragment newInstance(String dialogTag, String description, String positiveText) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.r4(buildArguments(dialogTag, null, description, positiveText, null, false, false));
        return alertDialog;
    }

    public static AlertDialogFragment newInstanceWithTitle(String dialogTag, String title, String description, String positiveText) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.r4(buildArguments(dialogTag, title, description, positiveText, null, false, false));
        return alertDialog;
    }

    public static AlertDialogFragment newInstanceWithCancel(String dialogTag, String title, String description, String positiveText, String cancelText) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.r4(buildArguments(dialogTag, title, description, positiveText, cancelText, false, false));
        return alertDialog;
    }

    public static AlertDialogFragment newInstanceWithClose(String dialogTag, String description, String positiveText, boolean showCloseBtn) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.r4(buildArguments(dialogTag, null, description, positiveText, null, showCloseBtn, false));
        return alertDialog;
    }


    public static AlertDialogFragment newInstanceWithDontShow(String dialogTag, String description, String positiveText, boolean showDontShowBtn) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.r4(buildArguments(dialogTag, null, description, positiveText, null, false, showDontShowBtn));
        return alertDialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        userSessionManager = AppPreferences.getInstance(ContextUtils.getApplicationContext());

        // Arguments are read again on every dialog creation, so a recreated fragment restores its
        // state from the bundle rather than from fields.
        dialogTag = w1().getString("DialogTag");

        // Presence of the key, not a non-null value, decides whether the title is shown.
        if (w1().containsKey("DialogTitle")) {
            hasTitle = true;
            title = w1().getString("DialogTitle");
        }

        if (w1().containsKey("PositiveBtn")) {
            hasPositiveButton = true;
            positiveText = w1().getString("PositiveBtn");
        }


        description = w1().getString("DialogDescription");
        showCloseButton = w1().getBoolean("CloseBtn", false);
        showDontShowButton = w1().getBoolean("DontShowBtn", false);

        if (w1().containsKey("CancelBtn")) {
            hasCancelButton = true;
            cancelText = w1().getString("CancelBtn");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(i1());

        // Get the layout inflater
        LayoutInflater inflater = i1().getLayoutInflater();

        View dialogView;

        // The default layout has no visible checkbox wiring; the other layout is used only when
        // "don't show me" was requested.
        if (showDontShowButton) {
            dialogView = inflater.inflate(LayoutIds.layoutDontShowBtn, null);
        } else {
            dialogView = inflater.inflate(LayoutIds.layoutDefault, null);
        }

        ButterKnife.bind(this, dialogView);

        if (hasTitle) {
            titleTxt.setText(title);
            titleTxt.setVisibility(View.VISIBLE);
        } else {
            titleTxt.setVisibility(View.GONE);
        }

        if (hasPositiveButton) {
            // Overwritten by positiveText below, so the yes button always ends up showing
            // positiveText.
            btnYes.setText(title);
            btnYes.setVisibility(View.VISIBLE);
        } else {
            btnYes.setVisibility(View.GONE);
        }

        descriptionTxt.setText(description);
        btnYes.setText(positiveText);

        if (hasCancelButton) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel(dialogTag);
                    }

                    // Dismisses after notifying, so the listener runs while the dialog is still
                    // attached.
                    H4();
                }
            });
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        if (showCloseButton) {
            closeDialog.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the close control's space in the layout.
            closeDialog.setVisibility(View.INVISIBLE);
        }

        if (showDontShowButton) {
            dontShowMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the checkbox state as it changes, even if the dialog is then
                    // cancelled.
                    userSessionManager.setDontShowAlert(isChecked);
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

                H4();
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(dialogTag);
                }

                H4();
            }
        });

        builder.h(dialogView);

        Dialog dialog = builder.a();
        dialog.setCanceledOnTouchOutside(false);
        // With outside-touch cancelling also off, the dialog closes only through its own buttons.
        M4(false);

        return dialog;
    }

    @Override
    public void R4(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.a();
            ft.add(this, tag);
            ft.h();
        } catch (IllegalStateException e) {
            Log.e(logTag, e.getMessage());
        }
    }

    /**
     * Not kept in arguments, so a recreated fragment has no listener until it is set again.
     */
    public void setListener(AlertDialogFragment.ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener when the dialog has been confirmed or cancelled
     */
    public interface ActionListener {
        void onConfirm(String dialogTag);

        void onCancel(String dialogTag);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // requestFeature has to happen before the dialog's content is set, which is why it is done
        // here before the view is returned.
        if (J4() != null && J4().getWindow() != null) {
            //transparent background
            J4().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //no title
            J4().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        //pass in inflater
        return super.onCreateView(inflater, container, bundle);
    }

}
