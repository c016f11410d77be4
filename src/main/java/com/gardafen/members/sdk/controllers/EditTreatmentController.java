/*
 * A medication search screen reused to add or edit a treatment, where a non-empty editingValues
 * map means edit mode. setupScreen picks the title by mode and wires the footer's nextButton to
 * openAddTreatment. It makes Enter only dismiss the keyboard when the screen has an action. In
 * edit mode it loads the action's form screen to fill the search field from the saved value of
 * that form's first field. openAddTreatment validates, copies the search text into the first field
 * of the action screen, hands over editing values as prefills and pushes a FormModalController.
 */
package com.gardafen.members.sdk.controllers;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.views.FieldConsumer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTreatmentController extends MedicationSearchController {

    /**
     * Saved treatment values keyed by form field name; null or empty means a new treatment is
     * being added.
     */
    public HashMap<String, String> editingValues;

    @Override
    public void setupScreen(Screen screen) {
        // The title is chosen before super.setupScreen runs, so it is already set when the parent
        // builds the screen.
        if (editingValues != null && editingValues.size() > 0) {
            screen.title = SdkState.baseHelper.getLocalizedString("Edit treatment");
        } else {
            screen.title = SdkState.baseHelper.getLocalizedString("Add new treatment");
        }

        super.setupScreen(screen);

        FormField nextButton = FormField.getFieldByName(screen.footerFields, "nextButton");
        if (nextButton != null) {
            nextButton.setOnActionListener(new FieldConsumer() {
                @Override
                public void bind(FormField field) {
                    openAddTreatment();
                }
            });
        }

        if (searchField != null) {
            searchField.editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-up of Enter is handled. Returning true consumes it when the
                    // screen has an action; otherwise false lets the default handling run.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                        if (EditTreatmentController.this.screen.action != null) {
                            AppUtils.dismissKeyboard(activity);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        if (editingValues != null && editingValues.size() > 0) {
            ScreenController sc;
            try {
                // The editing values go to the loaded screen as JSON; if conversion throws, the
                // same screen is loaded without values.
                JSONObject jsonValues = (JSONObject) JsonUtils.toJsonValue(editingValues);
                sc = (FormModalController) Screen.loadScreenByIdentifier(context,
                                                                                     EditTreatmentController.this.screen.action.value,
                                                                                     getRequestParams(),
                                                                                     EditTreatmentController.this.screenResponse,
                                                                                     jsonValues);
            } catch (JSONException e) {
                e.printStackTrace();
                sc = (FormModalController) Screen.loadScreenByIdentifier(context,
                                                                                     EditTreatmentController.this.screen.action.value,
                                                                                     getRequestParams(),
                                                                                     EditTreatmentController.this.screenResponse, null);
            }

            if (sc != null) {
                Screen editScreen = sc.screen;
                // The first field of the loaded form names the editingValues entry whose text is
                // put into the search field.
                FormField field = editScreen.fields.get(0);
                searchField.setTextValue(editingValues.get(field.name));
            }
        }
    }

    @Override
    public String optionText(int index) {
        // getString throws when "name" is absent, and the catch then makes the option show as "".
        try {
            JSONObject medication = options.get(index);
            return medication.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void filterOptions(String query) {
        // A search still running or pending is cancelled and the loading indicator reset before
        // the parent starts the next search, so only the newest query stays in flight.
        if (searchTask != null &&
                (searchTask.getStatus() == AsyncTask.Status.RUNNING ||
                 searchTask.getStatus() == AsyncTask.Status.PENDING)) {
            searchTask.cancel(true);
            searchField.showValidIcon();
        }
        super.filterOptions(query);
    }

    public void openAddTreatment() {
        // Validation is checked against the nextButton field; on error the method returns without
        // showing a banner.
        String error = validateFields(FormField.getFieldByName(screen.footerFields, "nextButton"));
        if (error != null) {
            return;
        }

        JSONObject medication = selectedOption;

        // The target form is found by the identifier in this screen's action; without it nothing
        // is pushed.
        Screen addTreatment = SdkState.sessionManager.findScreenByIdentifier(screen.action.value);
        if (addTreatment == null) {
            return;
        }

        FormField medicationNameField = addTreatment.fields.get(0);
        if (medicationNameField != null) {
            medicationNameField.text = searchField.getFieldValue();
        }

        FormModalController sc = new FormModalController();
        if (editingValues != null && editingValues.size() > 0) {
            // prefilledValues is the same map object as editingValues, so the put below also
            // changes editingValues.
            HashMap<String, String> prefilledValues = editingValues;
            if (medicationNameField != null) {
                prefilledValues.put(medicationNameField.name, medicationNameField.text);
            }
            sc.prefilledValues = prefilledValues;
        }
        sc.screen = addTreatment;

        try {
            JsonUtils.toMap(medication);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The modal delegate is passed on so the pushed form reports to the same receiver as this
        // screen.
        sc.screen.modalDelegate = screen.modalDelegate;

        navigationController.pushScreen(sc, true);
    }

}
