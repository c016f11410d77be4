/*
 * Shows a modal prompt and reports the user's choice to a DialogResultListener; the
 * FingerprintDialogs type passed to newInstance decides the title, whether the password field
 * shows, and which buttons appear. newInstance stores the type in the arguments, and
 * onCreateDialog reads it back, inflates and binds the layout, then sets up the views for that
 * type. The positive button calls onConfirm with the trimmed password when the field is showing,
 * or with null when it is hidden. The negative button and the back key call onSkip for some types,
 * then dismiss. setListener must be called before the user acts, as the handlers use the listener
 * field directly.
 */
package com.melvilia.mbwlogin.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.utils.AppConstants;
import com.melvilia.mbwlogin.R;

public class FingerprintDialogFragment extends DialogFragment {

    @BindView(R.id.fingerprint_title)
    TextView title;
    @BindView(R.id.text_input_layout)
    TextInputLayout textInputLayout;
    @BindView(R.id.password)
    TextInputEditText password;
    @BindView(R.id.btn_yes)
    TextView btnYes;
    @BindView(R.id.btn_not_now)
    TextView btnNotNow;

    /**
     * Read from the arguments in onCreateDialog; the click and key handlers compare against it
     * later.
     */
    private AppConstants.FingerprintDialogs dialogType;
    /**
     * Set only through setListener and not stored in the arguments, so it has to be set again on
     * any new instance.
     */
    private DialogResultListener listener;

    public FingerprintDialogFragment() {
    }

    public static FingerprintDialogFragment newInstance(AppConstants.FingerprintDialogs dlg) {
        FingerprintDialogFragment frag = new FingerprintDialogFragment();

        Bundle args = new Bundle();
        // Stored under "dialogTag"; onCreateDialog reads it back with the same key.
        args.putSerializable("dialogTag", dlg);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments come only from newInstance, so an instance built with the bare constructor has
        // no type to read here.
        dialogType = (AppConstants.FingerprintDialogs) getArguments().get("dialogTag");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_fingerprint, null);
        // Binding fills the @BindView fields from the inflated view, so every view access below
        // has to come after this call.
        ButterKnife.bind(this, v);

        // hide password
        password.setTransformationMethod(new PasswordTransformationMethod());

        // Each case starts from the layout's defaults and changes only what differs: SETUP keeps
        // the password field, ENABLE hides it, and NOT_ENABLED and AUTHENTICATE also hide the
        // positive button.
        switch (dialogType) {
            case SETUP:
                title.setText(R.string.fingerprint_setup_title);
                btnYes.setText(R.string.fingerprint_setup_confirm);
                break;
            case ENABLE:
                title.setText(R.string.fingerprint_enable_title);
                textInputLayout.setVisibility(View.GONE);
                break;
            case NOT_ENABLED:
                title.setText(R.string.fingerprint_not_enabled_title);
                textInputLayout.setVisibility(View.GONE);
                btnNotNow.setText(R.string.fingerprint_not_enabled_dismiss);
                btnYes.setVisibility(View.GONE);
                break;
            case AUTHENTICATE:
                title.setText(R.string.fingerprint_authenticate_title);
                textInputLayout.setVisibility(View.GONE);
                btnYes.setVisibility(View.GONE);
                btnNotNow.setVisibility(View.VISIBLE);
                btnNotNow.setText(getResources().getString(R.string.fingerprint_authenticate_cancel));
                break;
        }

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field's visibility, not the type, picks the branch; of the four types only
                // SETUP leaves the field showing.
                if (textInputLayout.getVisibility() == View.VISIBLE) {
                    // Emptiness is checked before trimming, so input of only spaces passes here
                    // and reaches onConfirm as an empty string.
                    if (!TextUtils.isEmpty(password.getText())) {
                        listener.onConfirm(dialogType, password.getText().toString().trim());
                        // The dialog stays open on the error branch, so the user can type a
                        // password and press the button again.
                        dismiss();
                    } else {
                        // mark error
                        password.setError(getString(R.string.password_required_error));
                    }
                } else {
                    // ENABLE is the only shown type that reaches this branch, because NOT_ENABLED
                    // and AUTHENTICATE hide this button.
                    listener.onConfirm(dialogType, null);
                    dismiss();
                }
            }
        });

        btnNotNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // NOT_ENABLED is left out, so its dismiss button closes the dialog without calling
                // the listener.
                if (dialogType == AppConstants.FingerprintDialogs.SETUP
                        || dialogType == AppConstants.FingerprintDialogs.ENABLE
                        || dialogType == AppConstants.FingerprintDialogs.AUTHENTICATE) {
                    listener.onSkip(dialogType);
                }

                dismiss();
            }
        });

        builder.setView(v);
        Dialog dialog = builder.create();
        // Outside touches don't close the dialog, so the user can only leave through the two
        // buttons or the back key handled below.
        dialog.setCanceledOnTouchOutside(false);

        // back key dismisses the dialog; other key events are passed on
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only back returns true, so other keys still reach the focused view. Only
                // AUTHENTICATE reports a skip on back. The other types close
                // silently.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialogType == AppConstants.FingerprintDialogs.AUTHENTICATE) {
                        // send skip event
                        listener.onSkip(dialogType);
                    }

                    dismiss();
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller; the dialog type is passed back so one listener can serve several
     * dialogs.
     */
    public interface DialogResultListener {

        /**
         * The data is the trimmed password for SETUP and null for ENABLE.
         */
        void onConfirm(AppConstants.FingerprintDialogs dialog, String data);

        /**
         * Called from the negative button for SETUP, ENABLE and AUTHENTICATE, and from the back
         * key only for AUTHENTICATE.
         */
        void onSkip(AppConstants.FingerprintDialogs dialog);
    }

}
