/*
 * Fills a doctor detail screen from the doctor JSON passed in the screen's data before the base
 * class builds the field views. It sets the name, specialty, phone and fax fields and the primary
 * checkbox from a Doctor built by DoctorListController. After the views exist, it disables that
 * checkbox so the user can only see it.
 */
package com.gardafen.members.sdk.controllers;

import android.view.View;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Doctor;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.CheckboxGroupView;

import org.json.JSONObject;

public final class DoctorDetailController extends ScreenController {

    /**
     * Holds the "selectedData" object from the last screen_data seen; if a later call carries no
     * screen_data, the earlier value is used again.
     */
    private JSONObject selectedDoctorData;
    private FormField makePrimaryField;

    @Override
    public void onScreenData(Screen nextScreen) {
        // Only a JSONObject under "screen_data" is read; any other type or a missing key leaves
        // the fields as the screen already defines them.
        Object doctorObj = nextScreen.data.get("screen_data");
        if (doctorObj != null && doctorObj instanceof JSONObject) {
            JSONObject doctor = (JSONObject)doctorObj;

            selectedDoctorData = doctor.optJSONObject("selectedData");
            FieldAction action = screen.action;
            if (action != null) {
                // The whole doctor object, not just selectedData, becomes the payload of the
                // current screen's action.
                action.data = doctor;
            }
        }

        if (selectedDoctorData != null) {
            // All field text below comes from this parsed Doctor, so the raw JSON keys are read in
            // one place.
            Doctor doctor = DoctorListController.buildDoctorEntry(activity, selectedDoctorData);
            FormField nameField = FormField.getFieldByName(nextScreen.fields, "doctor_name");
            if (nameField != null) {
                nameField.text = doctor.fullName;
            }
            FormField specialtyField = FormField.getFieldByName(nextScreen.fields, "doctor_specialty");
            if (specialtyField != null) {
                // An empty specialty shows the localized "None" instead of a blank line.
                if (doctor.speciality.isEmpty())
                    specialtyField.text = SdkState.baseHelper.getLocalizedString("None");
                else specialtyField.text = doctor.speciality;
            }
            FormField phoneField = FormField.getFieldByName(nextScreen.fields, "doctor_phone_button");
            if (phoneField != null) {
                // With an extension the title reads like "555-0100 +12", while the action value
                // below keeps only the number without the extension.
                if (doctor.extensionPhoneNumber.isEmpty())
                    phoneField.title = doctor.formattedPhoneNumber;
                else phoneField.title = doctor.formattedPhoneNumber + " +" + doctor.extensionPhoneNumber;
                if (phoneField.action != null)
                    phoneField.action.value = doctor.formattedPhoneNumber;
            }
            FormField faxField = FormField.getFieldByName(nextScreen.fields, "doctor_fax_button");
            if (faxField != null) {
                // A missing fax number marks the field with the ignore option instead of showing
                // an empty button.
                if (doctor.formattedFaxNumber.isEmpty()) {
                    faxField.params.add("TDFieldOptionIgnore");
                } else {
                    if (doctor.extensionFaxNumber.isEmpty())
                        faxField.title = doctor.formattedFaxNumber;
                    else faxField.title = doctor.formattedFaxNumber+ " +" + doctor.extensionFaxNumber;
                }
            }
            makePrimaryField = FormField.getFieldByName(nextScreen.fields, "makePrimaryCheckbox");
            // Only the first option of the checkbox group carries the primary state; a group with
            // no options is left untouched.
            if ((makePrimaryField != null) && (makePrimaryField.options.size() > 0))
                makePrimaryField.options.get(0).selected = doctor.isPrimary;
        }

        // Field values must be set before this call so the views it builds show them; the view
        // used below only exists after it.
        super.onScreenData(nextScreen);

        if (makePrimaryField != null) {
            View view = makePrimaryField.view;
            if (view != null) {
                CheckboxGroupView checkboxGroup = (CheckboxGroupView) view;
                // The view is cast to CheckboxGroupView, so the makePrimaryCheckbox field must
                // build that view type.
                checkboxGroup.getCheckbox().setEnabled(false);
            }
        }
    }
}
