/*
 * Adjusts the generic screen controller for the primary-care-provider form. It requires a photo
 * for phone-based Dermatology visits and, when the provider cannot prescribe, skips the following
 * screen by running that screen's action instead. It fills the name, phone and fax fields from a
 * doctor picked in a search, and sets the "send_ccr_to_pcp_flg" flag and default phone/fax type
 * codes in the submitted form data. Shared answers are read from `BaseHelper.values`.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.BaseHelper;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.ImageAsset;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.views.FormFieldView;
import com.gardafen.members.sdk.views.PhotosFieldView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Controller for the PCP screen.
 */
public final class PcpController extends ScreenController implements DoctorSearchController.DoctorSelectionListener {
    /**
     * Holds the most recent non-empty list of attached images. An empty photos view leaves the
     * previous list in place, so once photos are seen the list does not go back to empty through
     * validation.
     */
    private ArrayList<ImageAsset> photos = new ArrayList<>();

    @Override
    public String getValidationError(FormField field) {
        // The photo list is refreshed on every validation call, whatever field is being validated,
        // before the Dermatology rule below reads `photos`.
        final FormField photoField = FormField.getFieldByName(screen.fields, "attached_images");
        if (photoField != null && photoField.view != null && photoField.view instanceof PhotosFieldView) {
            final PhotosFieldView photosFieldView = (PhotosFieldView)photoField.view;
            if (!photosFieldView.getPhotosArray().isEmpty())
                photos = photosFieldView.getPhotosArray();
        }
        // The photo rule applies only when `specialty_name` is exactly "Dermatology" and
        // `communication_method` is "phone" in any letter case. For example, "Phone" matches but
        // "video" does not.
        if (BaseHelper.values.containsKey("specialty_name")) {
            if (BaseHelper.values.get("specialty_name").equals("Dermatology")) {
                if (BaseHelper.values.containsKey("communication_method")) {
                    if (((String) BaseHelper.values.get("communication_method")).toLowerCase().equals("phone")) {
                        // With a screen reader on, the message is wrapped in the localized "1 of
                        // 1: %s" pattern so it is announced as a single-item error list.
                        if (photos.size() < 1)
                            return SdkState.isScreenReaderOn() ? SdkState.baseHelper.getLocalizedString("1 of 1: %s", SdkState.baseHelper.getLocalizedString("At least 1 image is required for this type of visit")) : SdkState.baseHelper.getLocalizedString("At least 1 image is required for this type of visit");
                    }
                }
            }
        }

        // Every other case, including Dermatology visits that are not by phone, uses the base
        // class's validation.
        return super.getValidationError(field);
    }

    @Override
    public void handleAction(FieldAction action, FormField field) {
        // Applies only to the screen's own primary action on the "ConsultationBhContact" screen.
        // Other actions and screens go straight to the base handler.
        if (action == screen.action && screen.name.equals("ConsultationBhContact")) {
            boolean canPrescribe = true;
            // If `provider_can_prescribe` is absent, `canPrescribe` stays true and the original
            // action runs unchanged.
            if (BaseHelper.values.containsKey("provider_can_prescribe")) {
                canPrescribe = (boolean) BaseHelper.values.get("provider_can_prescribe");
                if (!canPrescribe) {
                    // If provider_can_prescribe value is false, skip the next screen
                    // and continue with that screen's action
                    final Screen medicationsScreen = SdkState.sessionManager.findScreenByName(action.value);
                    final FieldAction medicationsAction = new FieldAction();
                    // The action is copied field by field from the screen named by `action.value`,
                    // then dispatched as if that screen had fired it. If that screen is not found
                    // or has no action, control falls through to the original action.
                    if (medicationsScreen != null && medicationsScreen.action != null) {
                        medicationsAction.type = medicationsScreen.action.type;
                        medicationsAction.value = medicationsScreen.action.value;
                        medicationsAction.needsValidation = medicationsScreen.action.needsValidation;
                        super.handleAction(medicationsAction, field);
                        return;
                    }
                }
            }
        }
        super.handleAction(action, field);
    }

    @Override
    public void onDoctorSelected(TableRowData item) {
        // View keys use the "pcp." prefix. Index 0 of phone_faxes is the work phone and index 1 is
        // the work fax, matching the type codes that `getFormData` defaults.
        FormFieldView firstName = (FormFieldView)fieldViews.get("pcp." + "first_nm");
        FormFieldView lastName = (FormFieldView)fieldViews.get("pcp." + "last_nm");
        FormFieldView phoneNumber = (FormFieldView)fieldViews.get("pcp." + "phone_faxes.0.phone_number");
        FormFieldView phoneExtension = (FormFieldView)fieldViews.get("pcp." + "phone_faxes.0.phone_extension");
        FormFieldView faxNumber = (FormFieldView)fieldViews.get("pcp." + "phone_faxes.1.phone_number");
        FormFieldView faxExtension = (FormFieldView)fieldViews.get("pcp." + "phone_faxes.1.fax_extension");

        if (firstName != null)
            firstName.setTextValue(item.rawData.optJSONObject("provider").optString("first_nm"));
        if (lastName != null )
            lastName.setTextValue(item.rawData.optJSONObject("provider").optString("last_nm"));

        // Entries are applied in array order, so when two entries share a type, the later one's
        // number and extension end up in the field.
        JSONArray phonesFaxes = item.rawData.optJSONObject("provider").optJSONArray("party_phone_faxes");
        if (phonesFaxes != null) {
            for (int i = 0; i < phonesFaxes.length(); i++) {
                JSONObject phoneFax = phonesFaxes.optJSONObject(i);
                if (phoneFax != null) {
                    String phoneType = phoneFax.optString("phone_fax_type_cd");
                    String areaCode = phoneFax.optString("area_code");
                    String phone = phoneFax.optString("phone_number");
                    // A phone_number shorter than 3 digits is appended without a dash. For example,
                    // area "555" and "1234567" give "(555) 123-4567".
                    String formatedNumber = phone.length() >= 3
                            ? "(" + areaCode + ") " + phone.substring(0, 3) + "-" + phone.substring(3)
                            : "(" + areaCode + ") " + phone;
                    String extension = phoneFax.optString("extension");
                    if (phoneType.equals("PHONEFAXTYPE_WORK")) {
                        if (phoneNumber != null)
                            phoneNumber.setTextValue(formatedNumber);
                        // An empty or missing extension leaves any text already in the extension
                        // field untouched, rather than clearing it.
                        if (phoneExtension != null && extension != null && !extension.isEmpty())
                            phoneExtension.setTextValue(extension);
                    }
                    else if (phoneType.equals("PHONEFAXTYPE_WORKFAX")) {
                        if (faxNumber != null)
                            faxNumber.setTextValue(formatedNumber);
                        if (faxExtension != null && extension != null && !extension.isEmpty())
                            faxExtension.setTextValue(extension);
                    }
                }
            }
        }
    }

    @Override
    public RequestParams getFormData() {
        RequestParams result = super.getFormData();
        // A missing or empty `pcp.provider_id` means no provider was chosen from the search. The
        // CCR flag is then "N", and the two phone/fax type codes are filled in only if the form
        // did not already supply the first one. Any non-empty id gives "Y".
        if (!result.params.containsKey("pcp" + ".provider_id") || result.params.get("pcp" + ".provider_id").toString().isEmpty()) {
            result.params.put("send_ccr_to_pcp_flg", "N");
            if (!result.params.containsKey("pcp" + ".phone_faxes.0.phone_fax_type_cd")) {
                result.params.put("pcp" + ".phone_faxes.0.phone_fax_type_cd", "PHONEFAXTYPE_WORK");
                result.params.put("pcp" + ".phone_faxes.1.phone_fax_type_cd", "PHONEFAXTYPE_WORKFAX");
            }
        }
        else
            result.params.put("send_ccr_to_pcp_flg", "Y");

        // Both phone/fax entries are passed through the shared helper after the flags and type
        // codes are set, whichever branch ran above.
        AppUtils.setPhoneNumberFields(result, "pcp" + ".phone_faxes.0.");
        AppUtils.setPhoneNumberFields(result, "pcp" + ".phone_faxes.1.");

        return result;
    }
}
