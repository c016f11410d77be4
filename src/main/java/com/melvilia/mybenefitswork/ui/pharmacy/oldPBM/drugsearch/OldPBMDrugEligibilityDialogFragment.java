/*
 * Shows a modal dialog that asks whether the user is above or below 65 before a drug search goes
 * on, with heading texts taken from the OldPBMDrugAttestation in the fragment arguments. Callers
 * build the dialog with newInstance and register a DrugEligibilityCallback. onCreateDialog
 * inflates the layout, binds the views, wires the radio group and the two buttons, and sizes the
 * panel to the screen. A radio choice sets above65Selected; the continue button passes that flag
 * to the callback and dismisses, while the close button calls onCancel. Each of these actions also
 * logs an analytics event.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.oldPBM.OldPBMDrugAttestation;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

public class OldPBMDrugEligibilityDialogFragment extends DialogFragment {

    @BindView(R.id.drug_view_prescription)
    TextView viewPrescription;
    @BindView(R.id.drug_close_dialog)
    ImageView drugCloseBtn;
    @BindView(R.id.eligibility_above_65)
    RadioButton drugEligibilityAbove65;
    @BindView(R.id.eligibility_below_65)
    RadioButton drugEligibilityBelow65;
    @BindView(R.id.eligibility_lay)
    RadioGroup drugEligibilityLayout;
    @BindView(R.id.drug_eligibility_lay)
    LinearLayout dialogLayout;
    @BindView(R.id.drug_heading)
    TextView heading;
    @BindView(R.id.drug_subheading)
    TextView subHeading;

    private AppManager appManager;
    private DrugEligibilityCallback callback;
    private OldPBMDrugAttestation drugAttestation;
    /**
     * Stays false until the above-65 option is checked, so continuing with no choice made reports
     * false.
     */
    private boolean above65Selected = false;


    /**
     * Stores the attestation under the same key that onCreateDialog reads back, so the two strings
     * must match.
     */
    private static Bundle createArguments(OldPBMDrugAttestation drugAttestation) {
        Bundle args = new Bundle();
        args.putSerializable("drugAttestation", drugAttestation);
        return args;
    }

    /**
     * Both options log the same analytics event and differ only in the flag they set; any other
     * checked ID changes nothing.
     */
    private void onEligibilityChecked(RadioGroup group, int checkedid){
        switch(checkedid){
            case R.id.eligibility_above_65:
                drugEligibilityAbove65.setChecked(true);
                above65Selected = true;
                MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", "restrictions_agreed", "express_scripts_eligibility_popup");
                break;
                case R.id.eligibility_below_65:
                    drugEligibilityBelow65.setChecked(true);
                    above65Selected = false;
                    MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", "restrictions_agreed", "express_scripts_eligibility_popup");
                    break;
        }
    }

    /**
     * With no callback registered the click does nothing and the dialog stays open; otherwise the
     * callback receives the current flag before the dialog is dismissed.
     */
    private void onContinueClicked(View v){
        if(callback != null){
            callback.onContinue(above65Selected);
            dismiss();
            MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", "continue_clicked", "express_scripts_eligibility_popup");

        }
    }

    private void onCancelClicked(View v){
        if(callback != null){
            callback.onCancel();
            dismiss();
            MyBenefitsApplication.getInstance().trackEvent("Express_Scripts", "cancel_clicked", "express_scripts_eligibility_popup");

        }
    }

    public static OldPBMDrugEligibilityDialogFragment newInstance(OldPBMDrugAttestation drugAttestation) {
        OldPBMDrugEligibilityDialogFragment fragment = new OldPBMDrugEligibilityDialogFragment();
        fragment.setArguments(createArguments(drugAttestation));
        return fragment;
    }
    /**
     * The height is the display height minus the visible frame's top and twice the getTabIndex
     * value, less 4 percent; the width is the display width less 4 percent. For a 1080 by 1920
     * display with top 60 and margin 0: heightMotion is 1860, so the height is 1860 - 74 = 1786
     * and the width is 1080 - 43 = 1037. If any step throws, the layout keeps its inflated size.
     */
    private void adjustDialogSize(View popupLayout) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            int margin = AppManager.getInstance().getTabIndex();

            Rect r = new Rect();
            View window = requireActivity().getWindow().getDecorView();
            window.getWindowVisibleDisplayFrame(r);

            int heightMotion = (int) (height - (r.top + margin + margin));
            int widthMargin = (int) (((double) width / 100) * 4);
            int heightMargin = (int) (((double) heightMotion / 100) * 4);
            popupLayout.getLayoutParams().height = heightMotion - heightMargin;
            popupLayout.getLayoutParams().width = width - widthMargin;
            popupLayout.setCameraDistance(width * 10);

        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        appManager = AppManager.getInstance();
        // Expects arguments set by newInstance; when the attestation is null the headings keep the
        // texts from the layout.
        drugAttestation = (OldPBMDrugAttestation) getArguments().getSerializable("drugAttestation");
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(requireActivity());
        //Inflate the popup layout
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.fragment_drugeligibility_dialog, null);
        ButterKnife.bind(this, dialogView);

        if(drugAttestation != null) {
            heading.setText(drugAttestation.getHeadingAge65());
            subHeading.setText(drugAttestation.getSubHeadingAge65());
        }
        // Without branding the continue button keeps the background from the layout.
        if (appManager.getBranding() != null) {
            viewPrescription.setBackgroundColor(appManager.getBranding().getSecondaryColor());
        }
        // The flag changes only through this listener, so checking a button from code also updates
        // it.
        drugEligibilityLayout.setOnCheckedChangeListener((group, checkedId) -> onEligibilityChecked(group, checkedId));
        viewPrescription.setOnClickListener((v) -> onContinueClicked(v));
        drugCloseBtn.setOnClickListener(v -> onCancelClicked(v));
        adjustDialogSize(dialogLayout);
        alertDialogBuilder.setView(dialogView);
        Dialog dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setCallback(DrugEligibilityCallback callback) {
        this.callback = callback;
    }

    public interface DrugEligibilityCallback {
        void onContinue(boolean above65Selected);

        void onCancel();
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When there is no dialog or window, the window styling is skipped and only the default
        // view creation runs.
        if (getDialog() == null || getDialog().getWindow() == null) return super.onCreateView(inflater, container, savedInstanceState);
        // A transparent window background lets the layout's own shape show, and the title feature
        // has to be requested before any content is added to the window.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
