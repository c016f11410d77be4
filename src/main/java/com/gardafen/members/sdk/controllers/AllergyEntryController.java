/*
 * Collects one allergy entry from the form and hands it to the screen's delegate, then returns to
 * the medical history screen. setupScreen wires the add button to saveAllergy. saveAllergy
 * validates the form first, takes the reactant name either from screen_data supplied by a search
 * screen or from the typed field, and reads the reaction text and the status switch. It passes
 * these to the delegate when the delegate implements AllergyPickListener, and 100 ms later pops
 * back to "MyMedicalHistory".
 */
package com.gardafen.members.sdk.controllers;

import android.view.View;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.views.FormFieldView;
import com.gardafen.members.sdk.views.SwitchFieldView;

import org.json.JSONObject;

public final class AllergyEntryController extends ScreenController {

    /**
     * Runs only from the add button; nothing is reported to the delegate unless validation passes.
     */
    private void saveAllergy() {
        AppUtils.dismissKeyboard(activity);

        // A non-null result is the message to show; the method stops before reading any field, so
        // an invalid form never reaches the delegate.
        String error = validateFields(null);
        if (error != null) {
            activity.showErrorBanner(error);
            return;
        }

        View fieldView = fieldViews.get("allergy_reactantName");

        String name = "";
        String code = "";
        boolean hasItemFromSearchScreen = false;

        // A JSONObject in screen_data takes precedence over the typed name and supplies the code.
        // When the name is typed, code stays "" and hasItemFromSearchScreen stays false, which
        // tells the delegate the entry was not picked from search.
        Object screenData = screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            JSONObject json = (JSONObject) screenData;
            name = json.optString("name");
            code = json.optString("code");
            hasItemFromSearchScreen = true;
        } else if (fieldView != null && fieldView instanceof FormFieldView) {
            FormFieldView formFieldView = (FormFieldView) fieldView;
            name = formFieldView.text;
        }

        String reaction = "";
        fieldView = fieldViews.get("allergy_reaction");
        if (fieldView != null && fieldView instanceof FormFieldView) {
            FormFieldView formFieldView = (FormFieldView) fieldView;
            reaction = formFieldView.text;
        }

        boolean currentStatus = false;
        fieldView = fieldViews.get("statusQuestion");
        if (fieldView != null && fieldView instanceof SwitchFieldView) {
            SwitchFieldView statusSwitch = (SwitchFieldView) fieldView;
            currentStatus = statusSwitch.isSwitchOn();
        }

        // A delegate that does not implement AllergyPickListener gets nothing, but the screen
        // still pops below.
        Object listener = screen.delegate;
        if (listener != null && listener instanceof MedicationAllergyScreen.AllergyPickListener) {
            MedicationAllergyScreen.AllergyPickListener delegate = (MedicationAllergyScreen.AllergyPickListener) listener;
            delegate.onAllergySelected(name, code, reaction, hasItemFromSearchScreen, currentStatus);
        }

        // The pop is posted to the main handler and runs 100 ms later, after the delegate call has
        // already returned.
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

        // Looked up after super.setupScreen; if the screen has no addButton view, the form can
        // never be saved.
        View addButtonView = fieldViews.get("addButton");
        if (addButtonView != null) {
            addButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAllergy();
                }
            });
        }
    }

}
