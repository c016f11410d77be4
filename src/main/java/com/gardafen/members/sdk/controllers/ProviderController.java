/*
 * Shows one provider from the screen's selectedData for editing. It fills the name, specialty,
 * phone, fax and primary-care fields from a Doctor built by DoctorListController.buildDoctorEntry.
 * onStart adds the provider and relation ids to the request, and buildRequestParams adds the
 * specialty and phone record ids and normalizes the phone fields. onRequestResult reports an edit
 * or a removal to the first DoctorListController on the navigation stack.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Doctor;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;

import org.json.JSONObject;

public final class ProviderController extends ScreenController {
    private JSONObject selectedData;
    private Doctor providerData;

    @Override
    public void bindScreen(Screen screen) {
        FormField field;

        Object obj = screen.data.get("screen_data");
        // Without a JSON screen_data, nothing is prefilled and providerData stays null, so onStart
        // adds no ids.
        if (obj != null && obj instanceof JSONObject) {
            obj = ((JSONObject) obj).optJSONObject("selectedData");
            selectedData = (JSONObject) obj;
            providerData = DoctorListController.buildDoctorEntry(activity, (JSONObject) obj);

            field = FormField.getFieldByName(screen.fields, "first_nm");
            if (field != null)
                field.text = providerData.firstName;

            field = FormField.getFieldByName(screen.fields, "last_nm");
            if (field != null)
                field.text = providerData.lastName;

            field = FormField.getFieldByName(screen.fields, "provider_specialties.0.provider_taxonomy_cd");
            // Only the doctor's last specialty is compared. Each option is selected when its
            // trimmed text matches that name ignoring case, so "Cardiology" matches " cardiology
            // ". Options with null text keep their current state.
            if (field != null && providerData.specialities.size() > 0) {
                for (FieldOption option : field.options) {
                    String optionSpecialty = option.text;
                    String doctorSpecialty = providerData.specialities.getLast().getSpecialtyName();

                    if (optionSpecialty != null && doctorSpecialty != null) {
                        if (optionSpecialty.trim().equalsIgnoreCase(doctorSpecialty.trim()))
                            option.selected = true;
                        else
                            option.selected = false;
                    }
                }
            }

            field = FormField.getFieldByName(screen.fields, "phone_faxes.0.phone_number");
            if (field != null)
                field.text = providerData.formattedPhoneNumber;

            field = FormField.getFieldByName(screen.fields, "phone_faxes.1.phone_number");
            if (field != null)
                field.text = providerData.formattedFaxNumber;

            field = FormField.getFieldByName(screen.fields, "phone_faxes.0.extension");
            if (field != null)
                field.text = providerData.extensionPhoneNumber;

            field = FormField.getFieldByName(screen.fields, "phone_faxes.1.extension");
            if (field != null)
                field.text = providerData.extensionFaxNumber;

            field = FormField.getFieldByName(screen.fields, "pcp_flg");
            // The first option of pcp_flg carries the primary-provider flag.
            if (field != null && field.options.size() > 0)
                field.options.get(0).selected = providerData.isPrimary;
        }

        super.bindScreen(screen);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (providerData != null) {
            // Both ids are put into requestParams only when bindScreen built a provider.
            requestParams.params.put("provider_id", providerData.providerId);
            requestParams.params.put("member_provider_relation_id", providerData.memberProviderRelationId);
        }
    }

    @Override
    public void onRequestResult(ScreenResponse response) {
        super.onRequestResult(response);

        // Only the first DoctorListController found on the stack is updated. If the response's
        // action contains "edit", the new data goes to that list, and 100 ms later, on the main
        // handler, popScreen is called with the list screen's name. Any other response removes the
        // selected entry from the list.
        for (ScreenController scr : navigationController.screenStack) {
            if (scr instanceof DoctorListController) {
                final DoctorListController lists = (DoctorListController) scr;
                if (response.rawJson != null && response.rawJson.optString("action").contains("edit")) {
                    lists.onDataUpdated(response.responseData);
                    activity.getMainHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            activity.navigationController.popScreen(true, false, scr.screen.name);
                        }
                    }, 100);
                } else {
                    lists.onDoctorRemoved(selectedData);
                }
                break;
            }
        }
    }


    @Override
    public RequestParams buildRequestParams() {
        RequestParams params = super.buildRequestParams();


        // The specialty id, taken from primarySpecialityID, is added only when the form sent a
        // taxonomy code and the provider has at least one specialty.
        if (params.params.containsKey("provider_specialties.0.provider_taxonomy_cd")) {
            if (providerData.specialities != null && providerData.specialities.size() > 0)
                params.params.put("provider_specialties.0.provider_specialty_id", providerData.primarySpecialityID);
        }

        //normalize the primary phone fields
        AppUtils.normalizePhoneFields(params, "phone_faxes.0.", false);

        // The stored id of the primary phone is attached only when it is non-empty.
        if (providerData.phoneNumberID != null && !providerData.phoneNumberID.isEmpty())
            params.params.put("phone_faxes.0.party_phone_fax_id", providerData.phoneNumberID);

        // The fax block runs only when a non-empty fax number was entered. Otherwise
        // setPhoneNumberFields is not called for phone_faxes.1 and no fax id is added.
        if (params.params.get("phone_faxes.1.phone_number") != null && !((String) params.params.get("phone_faxes.1.phone_number")).isEmpty()) {
            AppUtils.setPhoneNumberFields(params, "phone_faxes.1.");
            if (providerData.faxNumberID != null && !providerData.faxNumberID.isEmpty())
                params.params.put("phone_faxes.1.party_phone_fax_id", providerData.faxNumberID);
        }


        return params;
    }
}
