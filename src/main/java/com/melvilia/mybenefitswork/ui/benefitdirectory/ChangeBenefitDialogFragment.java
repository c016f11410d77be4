/*
 * Dialog that shows the plan name from its arguments along with two buttons. newInstance stores
 * the name; onCreateDialog inflates the layout, binds the views, tints both buttons with the
 * branding secondary color and wires their clicks. onCreateView makes the window transparent and
 * removes its title. Each button calls one method of the listener passed to setListener, if there
 * is one, and then dismisses the dialog, while touches outside do not dismiss it.
 */
package com.melvilia.mybenefitswork.ui.benefitdirectory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

public class ChangeBenefitDialogFragment extends DialogFragment {

    @BindView(R.id.text_selectedbenefit)
    TextView selectedBenefit;

    @BindView(R.id.btn_benefit_cancel)
    TextView cancel_benefit;

    @BindView(R.id.btn_benefit_confirm)
    TextView confirm_benefit;

    @BindView(R.id.benefit_lay)
    LinearLayout benefit_lay;
    /**
     * Optional; when it is null, both buttons only dismiss.
     */
    private BenefitChangeListener listener;
    /**
     * The plan name goes into the fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    private static Bundle buildArguments(String selectedPlan) {
        Bundle args = new Bundle();
        args.putString("BenefitSelectedPlan", selectedPlan);
        return args;
    }
    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    /**
     * Factory to use instead of the constructor, so onCreateDialog finds the plan name in its
     * arguments.
     */
    public static ChangeBenefitDialogFragment newInstance(String selectedPlan) {
        ChangeBenefitDialogFragment planChangeDialogFragment = new ChangeBenefitDialogFragment();
        planChangeDialogFragment.setArguments(buildArguments(selectedPlan));
        return planChangeDialogFragment;
    }

    /**
     * Assigned at the start of onCreateDialog, before applyThemeColor reads it.
     */
    private AppManager appManager;
    private void applyThemeColor(View view) {
        // Recolors the background only when branding exists and the background is a
        // GradientDrawable; other backgrounds keep their look.
        if (appManager.getBranding() != null) {
            Drawable drawable = view.getBackground();
            if (drawable instanceof GradientDrawable) {
                GradientDrawable shapeDrawable = (GradientDrawable) drawable;
                shapeDrawable.setColor(appManager.getBranding().getSecondaryColor());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        appManager = AppManager.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialog = inflater.inflate(R.layout.dialog_change_benefit_plan, null);
        // Binds to the inflated layout before any field is used.
        ButterKnife.bind(this, dialog);
        // Arguments are present only when the fragment was created through newInstance.
        String planName = getArguments().getString("BenefitSelectedPlan");
        selectedBenefit.setText(planName);
        applyThemeColor(confirm_benefit);
        confirm_benefit.setOnClickListener(view -> onConfirmClick(view));
        applyThemeColor(cancel_benefit);
        cancel_benefit.setOnClickListener(view -> onCancelClick(view));
        builder.setView(dialog);
        // Create the AlertDialog object and return it
        Dialog result = builder.create();
        // Touches outside the dialog do not dismiss it.
        result.setCanceledOnTouchOutside(false);
        return result;
    }

    /**
     * The listener lives only in this field and not in the arguments, so a recreated fragment
     * starts without one.
     */
    public void setListener(BenefitChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only when the dialog and its window exist; the transparent window background leaves
        // the layout's own background visible.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Callbacks to the host, one per button.
     */
    public interface BenefitChangeListener {
        void onConfirm();

        void onCancel();
    }
}
