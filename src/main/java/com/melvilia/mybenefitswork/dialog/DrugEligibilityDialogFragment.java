/*
 * Builds an age question dialog from fragment_drugeligibility_dialog. The attestation argument
 * supplies the heading texts, the branding supplies the continue button colour, and a radio group
 * records the choice. Each of the two buttons calls the listener and then dismisses. The choice
 * lives only in above65Selected until continue is tapped.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvilia.core.model.DrugAttestation;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

/**
 * Asks whether the member is above or below 65 before a price search for a drug that needs the
 * attestation; "continue" reports the answer (below 65 unless chosen), "close" cancels.
 */
public class DrugEligibilityDialogFragment extends DialogFragment {

    public interface EligibilityListener {
        void onContinue(boolean eligible);

        void onCancel();
    }

    private EligibilityListener listener;
    /**
     * False until the above-65 radio is checked, and set back to false when another button is
     * checked or the group is cleared (checkedId -1).
     */
    private boolean above65Selected;

    public static DrugEligibilityDialogFragment newInstance(DrugAttestation attestation) {
        DrugEligibilityDialogFragment fragment = new DrugEligibilityDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("drugAttestation", attestation);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(EligibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the dialog that will hold it does not exist yet;
        // AlertDialog's setView attaches it below.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.fragment_drugeligibility_dialog, null);
        DrugAttestation attestation = (DrugAttestation) getArguments().getSerializable("drugAttestation");
        // Without an attestation the headings keep the layout's own texts.
        if (attestation != null) {
            ((TextView) view.findViewById(R.id.drug_heading)).setText(attestation.getHeadingAge65());
            ((TextView) view.findViewById(R.id.drug_subheading)).setText(attestation.getSubHeadingAge65());
        }
        TextView continueButton = view.findViewById(R.id.drug_view_prescription);
        // Without branding the button keeps the layout's background.
        if (AppManager.getInstance().getBranding() != null) {
            continueButton.setBackgroundColor(AppManager.getInstance().getBranding().getSecondaryColor());
        }
        ((RadioGroup) view.findViewById(R.id.eligibility_lay)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                above65Selected = checkedId == R.id.eligibility_above_65;
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContinue(above65Selected);
                }
                // Reported before dismissing; with no listener the tap only closes the dialog.
                dismiss();
            }
        });
        view.findViewById(R.id.drug_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        Dialog dialog = new AlertDialog.Builder(requireActivity()).setView(view).create();
        // The dialog cannot be closed by tapping outside, which would reach neither onContinue nor
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
