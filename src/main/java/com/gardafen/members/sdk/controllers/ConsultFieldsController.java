/*
 * Fills the form fields of a consultation detail screen from the "selectedData" JSON object nested
 * in the screen's "screen_data", and only then runs the base screen setup. The JSON is parsed by
 * ConsultationListController.parseConsultation. Each named field that exists gets its text from
 * the parsed consultation. An empty diagnosis or prescription, or a consultation without an excuse
 * note, marks the matching field with "TDFieldOptionIgnore" instead of filling it.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.ConsultationData;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;

import org.json.JSONObject;

public final class ConsultFieldsController extends ScreenController {

    /**
     * Consultation JSON for this screen; while it is null, no field is filled.
     */
    private JSONObject selectedData;

    @Override
    public void setupScreen(Screen s) {
        Object dict = s.data.get("screen_data");
        if(dict != null && dict instanceof JSONObject) {
            // optJSONObject yields null when the key is missing or is not an object, which skips
            // all field filling below.
            selectedData = ((JSONObject) dict).optJSONObject("selectedData");
        }

        if(selectedData != null) {
            ConsultationData consult = ConsultationListController.parseConsultation(activity, selectedData);

            FormField ff = FormField.getFieldByName(s.fields, "consult_patient");
            if(ff != null) {
                ff.text = consult.patientName;
            }

            ff = FormField.getFieldByName(s.fields, "consult_doctor");
            if(ff != null) {
                ff.text = consult.doctorsName;
            }

            ff = FormField.getFieldByName(s.fields, "consult_specialty");
            if(ff != null) {
                ff.text = consult.doctorsSpecialty;
            }

            ff = FormField.getFieldByName(s.fields, "consult_date");
            if(ff != null) {
                ff.text = consult.formattedDate;
            }

            ff = FormField.getFieldByName(s.fields, "consult_diagnosis");
            if(ff != null) {
                CharSequence diag = consult.diagnosis;
                // An empty diagnosis hides the field rather than showing a blank value; the
                // prescription below follows the same rule.
                if (diag.toString().isEmpty()) {
                    ff.params.add("TDFieldOptionIgnore");
                } else {
                    ff.text = consult.diagnosis.toString();
                }
            }

            ff = FormField.getFieldByName(s.fields, "consult_rx");
            if(ff != null) {
                String rx = consult.rxPrescribed;
                if (rx.isEmpty()) {
                    ff.params.add("TDFieldOptionIgnore");
                } else {
                    ff.text = consult.rxPrescribed;
                }
            }


            ff = FormField.getFieldByName(s.fields, "excuseNoteButton");
            if(ff != null) {
                if (!consult.hasExcuse) {
                    ff.params.add("TDFieldOptionIgnore");
                }
            }
        }

        // The base setup runs last, so it sees the texts and ignore flags set above.
        super.setupScreen(s);
    }
}
