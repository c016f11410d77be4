/*
 * Lets a member review and add to their medication and allergy lists on one form screen. When the
 * screen loads, it scans the existing field views to count the medicine and allergy rows and
 * derive each list's key prefix. It then wires the add-medicine and add-allergy link fields to
 * open search screens and snapshots every field value. A search screen reports a pick through one
 * of the two nested listener interfaces. The listener writes request parameters under the next
 * indexed key and stages a new cell field, which onResume inserts after the matching link field.
 * canLeave compares the current values with the snapshot before allowing exit, and onNavigate
 * forwards the response to certain previous screens before popping.
 */
package com.gardafen.members.sdk.controllers;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardafen.members.sdk.BaseHelper;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FieldView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class MedicationAllergyScreen extends ScreenController {
    /**
     * First two dot-separated parts of a medicine field name, for example "patient.meds" from
     * "patient.meds.0.actively_taking_flg". It stays empty until onScreenLoaded sees a medicine
     * field, and while it is empty new rows are not flagged as last.
     */
    private String medicationPrefix = "";
    /**
     * Starts as the number of medicine fields found on load and rises by one per pick, so with two
     * existing rows the next key is built with index 2.
     */
    private int medicationIndex;
    private String allergyPrefix = "";
    private int allergyIndex;
    private FormField addAllergyLinkField;
    private FormField addMedicineLinkField;
    /**
     * Set by a pick listener and consumed in onResume; onResume clears it after inserting so the
     * same row is not added twice.
     */
    private FormField pendingField;
    private FormField pendingAnchorField;
    /**
     * Baseline of field values taken at the end of onScreenLoaded, compared against by
     * hasUnsavedChanges.
     */
    private HashMap<String, Object> savedValues = new HashMap();

    /**
     * Receives drug picks from SearchAllergyModal and food or other picks from AddAllergyOther. It
     * fills requestParams under the current allergyIndex and stages a cell for insertion.
     */
    private AllergyPickListener allergyPickListener = new AllergyPickListener() {
        @Override
        public void onAllergySelected(String allergyName, String level, String symptom, boolean isDrug, boolean isActive) {
            ArrayList<String> params = new ArrayList<>();
            if (!isActive) params.add("TDFieldOptionIsInactive");
            // When a view is registered under the prefix key, markLast is called on it and the new
            // row takes the "TDFieldOptionIsLast" param in its place. The params end up ordered
            // inactive, last, allergy.
            if (!allergyPrefix.isEmpty() && fieldViews.containsKey(allergyPrefix)) {
                markLast(allergyPrefix);
                params.add("TDFieldOptionIsLast");
            }
            params.add("TDFieldOptionIsAllergy");
            // Built with allergyIndex before the increment below, so this row and all its request
            // keys share one index.
            String name = allergyPrefix + "." + allergyIndex + ".current_allergy_flg";
            FormField field1 = new FormField();
            field1.params = params;
            field1.name = name;
            field1.title = allergyName;
            field1.text = symptom;
            field1.type = "cellWithSubtitle";
            FieldOption option1 = new FieldOption();
            option1.text = SdkState.baseHelper.getLocalizedString("Still allergic");
            option1.name = "Y";
            option1.value = "Y";
            option1.selected = isActive;
            field1.options.add(option1);
            FieldOption option2 = new FieldOption();
            option2.text = SdkState.baseHelper.getLocalizedString("No longer allergic");
            option2.name = "N";
            option2.value = "N";
            option2.selected = !isActive;
            field1.options.add(option2);
            // Only drug allergies get a type code and an allergy code; the level argument is
            // stored as allergy_cd.
            if (isDrug) {
                String allergyTypeCdName = allergyPrefix + "." + allergyIndex + ".allergy_type_cd";
                String allergyCdName = allergyPrefix + "." + allergyIndex + ".allergy_cd";
                requestParams.params.put(allergyTypeCdName, "ALLERGY_REMEDY");
                requestParams.params.put(allergyCdName, level);
            }
            String reactantName = allergyPrefix + "." + allergyIndex + ".reactant";
            String reactionName = allergyPrefix + "." + allergyIndex + ".reaction";
            String allergyTypeName = allergyPrefix + "." + allergyIndex + ".allergy_type";
            requestParams.params.put(reactantName, allergyName);
            requestParams.params.put(reactionName, symptom);
            requestParams.params.put(allergyTypeName, isDrug ? "Drug" : "Food");
            allergyIndex++;
            // The row is staged rather than inserted because this runs while the search screen is
            // on top. onResume adds it once this screen is shown again.
            pendingField = field1;
            pendingAnchorField = addAllergyLinkField;
        }
    };

    /**
     * Mirror of the allergy listener for medicines, keyed under medicationPrefix and
     * medicationIndex, with "Y"/"N" options for whether the drug is actively taken.
     */
    private MedicationPickListener medicationPickListener = new MedicationPickListener() {
        @Override
        public void onMedicationSelected(String name, String code, String amount, String schedule, boolean isActive) {
            FormField field;
            ArrayList<String> params = new ArrayList<>();
            if (!isActive) params.add("TDFieldOptionIsInactive");
            if (!medicationPrefix.isEmpty() && fieldViews.containsKey(medicationPrefix)) {
                markLast(medicationPrefix);
                params.add("TDFieldOptionIsLast");
            }
            params.add("TDFieldOptionIsMedicine");
            String name1 = medicationPrefix + "." + medicationIndex + ".actively_taking_flg";
            field = new FormField();
            field.params = params;
            field.name = name1;
            field.title = name;
            // Lowercased with Locale.ENGLISH so the result does not depend on the device locale's
            // case rules. For example, "10 mg" and "Twice Daily" give "10 mg, twice daily", while
            // the raw schedule is still sent as drug_frequency.
            field.text = amount + ", " + schedule.toLowerCase(Locale.ENGLISH);
            field.type = "cellWithSubtitle";
            FieldOption option1 = new FieldOption();
            option1.text = SdkState.baseHelper.getLocalizedString("Currently taking");
            option1.name = "Y";
            option1.value = "Y";
            option1.selected = isActive;
            field.options.add(option1);
            FieldOption option2 = new FieldOption();
            option2.text = SdkState.baseHelper.getLocalizedString("Not currently taking");
            option2.name = "N";
            option2.value = "N";
            option2.selected = !isActive;
            field.options.add(option2);
            String drugNameKey = medicationPrefix + "." + medicationIndex + ".drug_nm";
            String drugQuantityKey = medicationPrefix + "." + medicationIndex + ".drug_quantity";
            String drugFrequencyKey = medicationPrefix + "." + medicationIndex + ".drug_frequency";
            String drugTypeKey = medicationPrefix + "." + medicationIndex + ".drug_type";
            String drugNdcCodeKey = medicationPrefix + "." + medicationIndex + ".drug_ndc_code";
            requestParams.params.put(drugNameKey, name);
            requestParams.params.put(drugNdcCodeKey, code);
            requestParams.params.put(drugQuantityKey, amount);
            requestParams.params.put(drugFrequencyKey, schedule);
            requestParams.params.put(drugTypeKey, "medication");
            medicationIndex++;
            pendingField = field;
            pendingAnchorField = addMedicineLinkField;
        }
    };


    @Override
    public void onScreenLoaded(Screen sc) {
        super.onScreenLoaded(sc);
        // Counts fields tagged as medicine or allergy. Each list's prefix comes from the last such
        // name seen in map iteration order, and a name with fewer than two dot parts falls back to
        // "medication" or "allergy".
        Iterator<Map.Entry<String, View>> it = fieldViews.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry<String, View> pairs = it.next();
            if (!(pairs.getValue() instanceof FormFieldView)) {
                continue;
            }
            com.gardafen.members.sdk.model.FormField field = ((FormFieldView) pairs.getValue()).getField();
            if (field.params.contains("TDFieldOptionIsMedicine")) {
                medicationIndex++;
                String[] nameParts = field.name.split("\\.");
                if (nameParts.length >= 2) {
                    medicationPrefix = nameParts[0] + "." + nameParts[1];
                } else {
                    medicationPrefix = "medication";
                }
            } else if (field.params.contains("TDFieldOptionIsAllergy")) {
                allergyIndex++;
                String[] allergyNameParts = field.name.split("\\.");
                if (allergyNameParts.length >= 2) {
                    allergyPrefix = allergyNameParts[0] + "." + allergyNameParts[1];
                } else {
                    allergyPrefix = "allergy";
                }
            }
        }
        // Each link field is stored as an anchor even when its view is not a FormFieldView; only
        // the click hook, label and icon margins need that view type.
        for (FormField field : sc.fields) {
            if (field.name.equals("addMedicineLink")) {
                addMedicineLinkField = field;
                if ((field.view == null) || !(field.view instanceof FormFieldView)) {
                    continue;
                }
                field.accessibilityLabel = SdkState.baseHelper.getLocalizedString("Add new medication");
                applyIconMargins(field);
                ((FormFieldView) field.view).getField().clickActionListener = new FieldConsumer() {
                    @Override
                    public void bind(com.gardafen.members.sdk.model.FormField field) {
                        BaseHelper baseHelper = SdkState.baseHelper;
                        if (baseHelper != null)
                            baseHelper.trackEvent("Add Medicine", screen.name, "");
                        openMedicationSearch();
                    }
                };
            } else if (field.name.equals("addAllergyLink")) {
                addAllergyLinkField = field;
                // As with the medicine link, the click is hooked only when the view is a
                // FormFieldView.
                if (field.view instanceof FormFieldView) {
                    field.accessibilityLabel = SdkState.baseHelper.getLocalizedString("Add new allergy");
                    applyIconMargins(field);
                    ((FormFieldView) field.view).getField().clickActionListener = new FieldConsumer() {
                        @Override
                        public void bind(com.gardafen.members.sdk.model.FormField field) {
                            BaseHelper baseHelper = SdkState.baseHelper;
                            if (baseHelper != null) baseHelper.trackEvent("Add Allergy", screen.name, "");
                            showAllergyTypeDialog();
                        }
                    };
                }
            }
        }
        // Taken last, after every link is wired, so the snapshot reflects the screen exactly as
        // loaded.
        collectFieldValues(savedValues);
    }

    /**
     * Adjusts the left and top margins of a FieldView's icon from dimension resources and does
     * nothing when there is no icon. The layout params are cast to LinearLayout.LayoutParams, so
     * the icon must sit in a LinearLayout.
     */
    private void applyIconMargins(FormField fieldVwsrc) {
        View srcView = fieldVwsrc.view;
        if (srcView instanceof FieldView) {
            FieldView field = (FieldView) srcView;
            if (field.iconView != null) {
                ImageView icon = field.iconView;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
                params.leftMargin = activity.getResources().getDimensionPixelSize(Dimens.iconLeftMargin);
                params.topMargin = activity.getResources().getDimensionPixelSize(Dimens.iconTopMargin);
                field.iconView.setLayoutParams(params);
            }
        }
    }

    /**
     * If the modal cannot be loaded, it returns without navigating. Otherwise it sets the delegate
     * before the push, so the pick reaches medicationPickListener. The cast requires the loaded
     * controller to be a MedicationSearchController.
     */
    private void openMedicationSearch() {
        ScreenController sc = (MedicationSearchController) Screen.loadScreenByName(this.context, "SearchMedicationModal");
        if (sc == null) return;
        else sc.screen.delegate = medicationPickListener;
        navigationController.pushScreen(sc, true);
    }

    /**
     * Adds every FormFieldView's non-null value to the given map, keyed by its fieldViews key.
     * Fields with a null value are skipped, and the map is not cleared first.
     */
    private void collectFieldValues(HashMap<String, Object> values) {
        Iterator it = fieldViews.keySet().iterator();
        while (true) {
            while (true) {
                String key;
                View view;
                do {
                    if (!it.hasNext()) {
                        return;
                    }
                    key = (String) it.next();
                    view = (View) fieldViews.get(key);
                } while ((!(view instanceof FormFieldView)));
                FormFieldView field = (FormFieldView) view;
                if (field.getFieldValue() != null) {
                    values.put(key, field.getFieldValue());
                }
            }
        }
    }

    /**
     * Builds a two-choice dialog: "Drug" opens SearchAllergyModal and "Food/Other" opens
     * AddAllergyOther, and both report through allergyPickListener. The dialog closes only after a
     * screen is pushed, so a failed load leaves it open.
     */
    private void showAllergyTypeDialog() {
        Dialog dialog = activity.createDialog();
        dialog.show();
        ((TextView) dialog.findViewById(ViewIds.dialogTitle)).setText(SdkState.baseHelper.getLocalizedString("New allergy type"));
        ((TextView) dialog.findViewById(ViewIds.dialogCancelButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.dismissDialog();
            }
        });
        RadioGroup group = (RadioGroup) dialog.findViewById(ViewIds.dialogRadioGroup);
        RadioButton option1 = AppUtils.createRadioButton(activity);
        option1.setText(SdkState.baseHelper.getLocalizedString("Drug"));
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenController screenController = Screen.loadScreenByName(context, "SearchAllergyModal");
                if (screenController == null) return;
                else screenController.screen.delegate = allergyPickListener;
                navigationController.pushScreen(screenController, true);
                activity.dismissDialog();
            }
        });
        group.addView(option1);
        RadioButton option2 = AppUtils.createRadioButton(activity);
        option2.setText(SdkState.baseHelper.getLocalizedString("Food/Other"));
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenController screenController = Screen.loadScreenByName(context, "AddAllergyOther");
                if (screenController == null) {
                    return;
                }
                screenController.screen.delegate = allergyPickListener;
                navigationController.pushScreen(screenController, true);
                activity.dismissDialog();
            }
        });
        group.addView(option2);
    }

    /**
     * Gathers the current values into a fresh map and compares them with the snapshot by size and
     * by entry equality. Because null values are skipped, clearing a field that had a value shows
     * up as a difference in size.
     */
    private boolean hasUnsavedChanges() {
        HashMap<String, Object> currentValues = new HashMap();
        collectFieldValues(currentValues);
        return currentValues.size() != savedValues.size() || !currentValues.entrySet().equals(savedValues.entrySet());
    }


    @Override
    public void onHide() {
        // Back navigation is turned off whenever this screen hides; the OK action of the discard
        // dialog turns it back on just before popping.
        activity.setBackNavigationEnabled(false);
    }

    /**
     * Offers a single OK action that pops this screen and drops the edits. The cancel label is
     * passed to showModal as the other choice.
     */
    public void showDiscardChangesDialog() {
        ArrayList<FormField> actions = new ArrayList<>();
        FormField actionField = new FormField();
        actionField.title = context.getString(android.R.string.ok);
        actionField.color = "green";
        actionField.clickActionListener = new FieldConsumer() {
            @Override
            public void bind(com.gardafen.members.sdk.model.FormField field) {
                activity.setBackNavigationEnabled(true);
                navigationController.popScreen(true, false, null);
            }
        };
        actions.add(actionField);
        activity.showModal(SdkState.baseHelper.getLocalizedString("Are you sure you want to leave?"), null, SdkState.baseHelper.getLocalizedString("All your changes will be discarded if you don't save"), activity.getResources().getString(android.R.string.cancel), actions, false, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is staged unless a pick listener ran since the last resume.
        if (pendingField == null || pendingAnchorField == null) return;
        insertFieldAfter(pendingField, pendingAnchorField);
        pendingField = null;
    }


    /**
     * Reports the submission to the session manager before the base handling. If there is a
     * previous screen, it copies focusNextField to that screen and forwards the response only when
     * that screen is ConsultationMembers or MyGardafen, then calls popOrDismiss; otherwise it
     * pops.
     */
    @Override
    public void onNavigate(ScreenResponse response) {
        SdkState.sessionManager.onScreenSubmitted(screen);
        super.onNavigate(response);
        if (activity.navigationController.hasPreviousScreen()) {
            ScreenController nextController = activity.navigationController.getPreviousScreen();
            if (nextController != null) {
                nextController.focusNextField = focusNextField;
                if (nextController.screen.name.equals("ConsultationMembers") || nextController.screen.name.equals("MyGardafen")) {
                    nextController.onNavigate(response);
                }
            }
            activity.navigationController.popOrDismiss();
        } else {
            activity.navigationController.popScreen(true, false, null);
        }
    }

    @Override
    public boolean canLeave() {
        if (hasUnsavedChanges()) {
            showDiscardChangesDialog();
            return false;
        }
        return true;
    }

    /**
     * Callback for a picked allergy. The implementation above stores allergyCode as allergy_cd for
     * drugs only, reaction as the cell subtitle, and isActive as the preselected option.
     */
    public interface AllergyPickListener {
        void onAllergySelected(String allergyName, String allergyCode, String reaction, boolean isDrug, boolean isActive);
    }

    /**
     * Callback for a picked medicine. quantity and frequency are joined into the cell subtitle,
     * and code is sent as drug_ndc_code.
     */
    public interface MedicationPickListener {
        void onMedicationSelected(String name, String code, String quantity, String frequency, boolean isActive);
    }
}
