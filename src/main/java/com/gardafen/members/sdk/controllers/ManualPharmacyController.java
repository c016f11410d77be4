/*
 * Adds pharmacy checks to form validation. Once the base rules pass, it rejects a manually entered
 * pharmacy whose state differs from the visit's state request parameter. Otherwise it rebuilds a
 * multi-line summary of the entered pharmacy from the field views and stores it under
 * pharmacy_view. The summary is rebuilt on every call, whichever field f is.
 */
package com.gardafen.members.sdk.controllers;

import android.view.View;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.views.FormFieldView;

public final class ManualPharmacyController extends ScreenController {

    @Override
    public String validateField(FormField f) {
        // A base validation error wins, and the pharmacy checks and summary run only when the base
        // accepts the field.
        String errorString = super.validateField(f);
        if (errorString != null) {
            return errorString;
        }

        View v = fieldViews.get("manual_pharmacy.address.state_province");
        if (v != null && v instanceof FormFieldView) {
            FormFieldView field = v != null ? (FormFieldView) v : null;
            String state = field.getFieldValue();

            Object visitState = requestParams.params.get("state");
            // Skipped when the request carries no state. The comparison is exact and
            // case-sensitive against the parameter's string form.
            if (visitState != null && !state.equals(visitState.toString())) {
                    if (SdkState.isScreenReaderOn()) {
                        // With a screen reader on, the message is wrapped in a "1 of 1" prefix.
                        return SdkState.baseHelper.getLocalizedString("1 of 1: %s",
                                SdkState.baseHelper.getLocalizedString("The pharmacy you select must be in the same state as your visit."));
                    } else {
                        return SdkState.baseHelper.getLocalizedString("The pharmacy you select must be in the same state as your visit.");
                    }
            }
        }

        // Each part defaults to "" when its view is absent or not a FormFieldView, so a missing
        // part leaves blank space in the summary rather than failing.
        String pharmacyName = "";
        v = fieldViews.get("manual_pharmacy.pharmacy_nm");
        if (v != null && v instanceof FormFieldView) {
            pharmacyName = ((FormFieldView) v).inputText;
        }

        String pharmacyNumber = "";
        v = fieldViews.get("manual_pharmacy.phone.phone_number");
        if (v != null && v instanceof FormFieldView) {
            pharmacyNumber = ((FormFieldView) v).inputText;

        }

        String addressLine = "";
        v = fieldViews.get("manual_pharmacy.address.address_line1");
        if (v != null && v instanceof FormFieldView) {
            addressLine = ((FormFieldView) v).inputText;

        }

        String city = "";
        v = fieldViews.get("manual_pharmacy.address.city");
        if (v != null && v instanceof FormFieldView) {
            city = ((FormFieldView) v).inputText;

        }

        String state = "";
        v = fieldViews.get("manual_pharmacy.address.state_province");
        if (v != null && v instanceof FormFieldView) {
            state = ((FormFieldView) v).inputText;
        }

        String postal = "";
        v = fieldViews.get("manual_pharmacy.address.postal");
        if (v != null && v instanceof FormFieldView) {
            postal = ((FormFieldView) v).inputText;
            // trim ZIP+4 to the five-digit ZIP
            if (postal.length() == 9) {
                postal = postal.substring(0, 5);
            }
        }

        // For example, "1 Main St", "Springfield", "IL" and "12345" give "1 Main St\nSpringfield,
        // IL 12345".
        String addressString = addressLine + "\n" + city + ", " + state + " " + postal;
        // Name, the two address lines and the phone number make a four-line summary.
        String selectedPharmacy = pharmacyName + "\n" + addressString + "\n" + pharmacyNumber;

        requestParams.params.put("pharmacy_view", selectedPharmacy);

        // Null means the field is valid.
        return null;
    }
}
