/*
 * Shows a two-button alert whose title and message depend on the type argument set by newInstance.
 * The positive button stores a seen flag for that type in AppPreferences and then calls the
 * optional listener; the close button only dismisses and stores nothing.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.mybenefitswork.R;

/**
 * Welcome pop-up before the benefits directory ("BenefitDirectory") or the benefit buy-up page
 * ("BenefitBuyup"). "View" remembers that the member has seen it, so it shows once per member,
 * and then runs the listener.
 */
public class DirectoryWelcomDialogFragment extends DialogFragment {

    public interface ViewBenefitsListener {
        void onViewBenefits();
    }

    /**
     * Argument key for the type; onCreateDialog reads it from getArguments, so the fragment must
     * be made through newInstance.
     */
    private static final String TYPE = "WelcomeType";
    private ViewBenefitsListener listener;

    public static DirectoryWelcomDialogFragment newInstance(String type) {
        DirectoryWelcomDialogFragment fragment = new DirectoryWelcomDialogFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setViewBenefitsListener(ViewBenefitsListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the exact string "BenefitBuyup" picks the buy-up texts and flag; any other value,
        // null included, gets the directory ones.
        final boolean buyup = "BenefitBuyup".equals(getArguments().getString(TYPE));
        return new AlertDialog.Builder(requireContext())
                .setTitle(buyup ? R.string.buyup_welcome_title : R.string.directory_welcome_title)
                .setMessage(buyup ? R.string.buyup_welcome_message : R.string.directory_welcome_message)
                .setPositiveButton(R.string.directory_welcome_view, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferences preferences = AppPreferences.getInstance(requireContext());
                        if (buyup) {
                            // The flag is stored before the listener runs, so whatever the
                            // listener opens already sees it set.
                            preferences.setBenefitBuyup(true);
                        } else {
                            preferences.setBenefitDirectoryFlag(true);
                        }
                        // The listener is optional; without one the tap still records the flag and
                        // the button closes the dialog.
                        if (listener != null) {
                            listener.onViewBenefits();
                        }
                    }
                })
                .setNegativeButton(R.string.btn_close, null)
                .create();
    }
}
