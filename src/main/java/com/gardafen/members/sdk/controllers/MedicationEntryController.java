/*
 * Collects dosage, frequency and current status for a medication already picked on the search
 * screen, hands them to the screen's delegate, then returns to the medical history screen.
 * setupScreen wires the add button to saveMedication. saveMedication validates first and reads the
 * two text fields and the status switch. It takes the name and id from the JSONObject in
 * screen_data, calls onMedicationSelected when the delegate implements MedicationPickListener, and
 * 100 ms later pops back to "MyMedicalHistory".
 */
package com.gardafen.members.sdk.controllers;

import android.view.View;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.views.FormFieldView;
import com.gardafen.members.sdk.views.SwitchFieldView;

import org.json.JSONObject;

public final class MedicationEntryController extends ScreenController {

    private void saveMedication() {
        AppUtils.dismissKeyboard(activity);
        // A non-null result is the message shown in the banner; nothing is sent to the delegate
        // for an invalid form.
        String error = validateFields(null);
        if (error != null) {
            activity.showErrorBanner(error);
            return;
        }

        String dosage = "";
        View fieldView = fieldViews.get("medication_dosage");
        if (fieldView != null && fieldView instanceof FormFieldView) {
            FormFieldView formField = (FormFieldView) fieldView;
            dosage = formField.text;
        }

        String frequency = "";
        fieldView = fieldViews.get("medication_frequency");
        if (fieldView != null && fieldView instanceof FormFieldView) {
            FormFieldView formField = (FormFieldView) fieldView;
            frequency = formField.text;
        }

        boolean currentStatus = false;
        fieldView = fieldViews.get("statusQuestion");
        if (fieldView != null && fieldView instanceof SwitchFieldView) {
            SwitchFieldView statusSwitch = (SwitchFieldView) fieldView;
            currentStatus = statusSwitch.isSwitchOn();
        }

        String name = "";
        String code = "";
        // Name and code come only from screen_data; unlike allergies there is no typed fallback,
        // so both stay "" without a selected medication. The code is read from the "id" key.
        Object screenData = screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            JSONObject json = (JSONObject) screenData;
            name = json.optString("name");
            code = json.optString("id");
        }

        // A delegate that does not implement MedicationPickListener gets nothing, but the screen
        // still pops below.
        Object listener = screen.delegate;
        if (listener != null && listener instanceof MedicationAllergyScreen.MedicationPickListener) {
            MedicationAllergyScreen.MedicationPickListener delegate = (MedicationAllergyScreen.MedicationPickListener) listener;
            delegate.onMedicationSelected(name, code, dosage, frequency, currentStatus);
        }

        // The pop runs on the main handler 100 ms after the delegate call has returned.
        activity.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationController.popScreen(true, false, "MyMedicalHistory");
            }
        }, 100);
    }

    @Override
    public void setupScreen(Screen screen) {
        super.setupScreen(screen);

        // Looked up after super.setupScreen; with no addButton view the entry can never be saved.
        View addButtonView = fieldViews.get("addButton");
        if (addButtonView != null) {
            addButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveMedication();
                }
            });
        }
    }

}
