/*
 * Shows the member's doctors as list rows built from the "doctors" array in screen_data.
 * getListData extracts that array, and buildRowData turns each object into a Doctor through
 * buildDoctorEntry. Each Doctor then becomes a TableRowData of full name and styled sub-label. The
 * doctors list holds the parsed entries in the same order as rows and is rebuilt from scratch on
 * every build. Adding opens the DoctorNew screen modally with this controller as its delegate.
 * onDoctorRemoved drops the matching doctor, rebuilds the rows and, after a refresh, pops back to
 * this screen.
 */
package com.gardafen.members.sdk.controllers;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Doctor;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.Specialty;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorListController extends RowListController {

    /**
     * Parsed doctors in row order; onDoctorRemoved relies on indexes here matching entries in
     * rows.
     */
    ArrayList<Doctor> doctors = new ArrayList<>();

    private void refreshDoctorList() {
        // Pops the navigation stack using this screen's own name, so the list is shown again after
        // a change.
        activity.navigationController.popScreen(true, false, screen.name);
    }

    private void loadDoctors(JSONArray json)
    {
        // Cleared before the null check, so a null array leaves an empty list rather than stale
        // doctors.
        doctors.clear();

        if (json == null)
        {
            return;
        }

        for (int i = 0; i < json.length(); i++)
        {
            // Entries that are not JSON objects are skipped, so the doctor count can be lower than
            // the array length.
            JSONObject jsonObj = json.optJSONObject(i);
            if (jsonObj != null)
            {
                Doctor doctor = buildDoctorEntry(activity, jsonObj);
                doctors.add(doctor);
            }
        }
    }

    /**
     * Builds a Doctor from one relation object. The nested "provider" object supplies the name,
     * specialties, work phone and fax and the provider id. The outer object supplies the
     * primary-care flag and the relation id. Without "provider", only rawData, isPrimary, the
     * sub-label's primary-care line and memberProviderRelationId are set.
     */
    public static Doctor buildDoctorEntry(Context context, JSONObject jsonObj) {
        Doctor doctor = new Doctor();
        doctor.rawData = jsonObj;
        JSONObject provider = jsonObj.optJSONObject("provider");
        if (provider != null) {
            doctor.firstName = provider.optString("first_nm");
            doctor.lastName = provider.optString("last_nm");
            // optString returns "" for missing keys, so missing names give a fullName of " "
            // rather than "null".
            doctor.fullName = doctor.firstName + " " + doctor.lastName;

            StringBuilder sb = new StringBuilder();

            JSONArray spec = provider.optJSONArray("provider_specialties");

            // Specialty names are joined with a trailing space each, e.g. "Cardiology Pediatrics
            // ". Only the first parsed specialty sets primarySpecialityID, because later ones find
            // it no longer -1.
            if (spec != null && spec.length() > 0) {
                for (int s = 0; s < spec.length(); s++) {
                    JSONObject specObj = spec.optJSONObject(s);
                    if (specObj != null) {
                        Specialty specialty = new Specialty(specObj);
                        sb.append(specialty.getSpecialtyName()).append(" ");
                        doctor.specialities.add(specialty);
                        if (doctor.primarySpecialityID == -1) {
                            doctor.primarySpecialityID = specialty.getProviderSpecialtyId();
                        }
                    }
                }
                doctor.speciality = sb.toString();
            }
            doctor.subLabel.append(doctor.speciality);

            JSONArray phoneFaxes = provider.optJSONArray("party_phone_faxes");
            if (phoneFaxes != null && phoneFaxes.length() > 0) {
                for (int ph = 0; ph < phoneFaxes.length(); ph++) {
                    JSONObject phoneFax = phoneFaxes.optJSONObject(ph);
                    if (phoneFax.optString("phone_fax_type_cd").equals("PHONEFAXTYPE_WORK")) {
                        // A newline is inserted only when the sub-label already has text, so the
                        // phone does not start with a blank line.
                        if (!doctor.subLabel.toString().isEmpty()) {
                            doctor.subLabel.append("\n");
                        }
                        String phoneNumber = phoneFax.optString("phone_number");
                        if (phoneNumber != null) {
                            String firstPart = "";
                            // Splits after the third character, e.g. area_code "312" with
                            // phone_number "5551234" gives "(312) 555-1234". A 3-character number
                            // gives "(312) 555-" and a shorter one gives "(312) -". Every work
                            // entry is appended to the sub-label, but only the last one stays in
                            // formattedPhoneNumber.
                            if (phoneNumber.length() > 2) {
                                firstPart = phoneNumber.substring(0, 3);
                            }
                            String lastPart = "";
                            if (phoneNumber.length() > 3) {
                                lastPart = phoneNumber.substring(3, phoneNumber.length());
                            }
                            doctor.formattedPhoneNumber = "(" + phoneFax.optString("area_code") + ") " + firstPart + "-" + lastPart;
                            doctor.subLabel.append(doctor.formattedPhoneNumber);
                            doctor.extensionPhoneNumber = phoneFax.optString("extension");
                            doctor.phoneNumberID = phoneFax.optString("party_phone_fax_id");
                        }
                    } else if (phoneFax.optString("phone_fax_type_cd").equals("PHONEFAXTYPE_WORKFAX")) {
                        String phoneNumber = phoneFax.optString("phone_number");
                        // Fax numbers are formatted only when exactly 7 characters long, and
                        // unlike the phone they are not added to the sub-label.
                        if (phoneNumber != null && phoneNumber.length() == 7) {
                            String first = phoneNumber.substring(0, 3);
                            String last = phoneNumber.substring(3, phoneNumber.length());
                            doctor.formattedFaxNumber =  "(" + phoneFax.optString("area_code") + ") " + first + "-" + last;
                            doctor.extensionFaxNumber = phoneFax.optString("extension");
                            doctor.faxNumberID = phoneFax.optString("party_phone_fax_id");
                        }
                    }
                }
            }

            // optInt yields 0 when provider_id is missing.
            doctor.providerId = provider.optInt("provider_id");
        }

        // A primary-care doctor gets an extra line in the sub-label. The highlight colour and bold
        // font span from orgLength to the end, so they cover the leading newline and the label
        // text but nothing before it.
        if (jsonObj.optString("pcp_flg").equals("Y")) {
            doctor.isPrimary = true;

            int orgLength = doctor.subLabel.length();
            // The wording follows AppUtils.usesProviderWording, and the chosen phrase is localized
            // through the base helper.
            String label = AppUtils.usesProviderWording(context) ? SdkState.baseHelper.getLocalizedString("Primary Care Provider") : SdkState.baseHelper.getLocalizedString("Primary Care Physician");
            doctor.subLabel.append("\n" + label);

            doctor.subLabel.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorRes.highlight)),
                                    orgLength, doctor.subLabel.length(),
                                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            doctor.subLabel.setSpan(new CustomTypefaceSpan(FontFactory.fieldBodyFont().inBold().getTypeface()),
                                    orgLength, doctor.subLabel.length(),
                                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // This id is what onDoctorRemoved matches on; it is 0 when missing.
        doctor.memberProviderRelationId = jsonObj.optInt("member_provider_relation_id");

        return doctor;
    }

    /**
     * This is true only when the doctors outnumber one page, as set by pageSize.
     */
    @Override
    public boolean hasMoreRows() {
        return doctors.size() > pageSize;
    }

    @Override
    public String getEmptyTitle(boolean isError) {
        // Only the "DoctorsList" screen uses its own title as the empty-state title; any other
        // screen name defers to the parent.
        if (screen.name.equals("DoctorsList")) {
            return screen.title;
        } else {
            return super.getEmptyTitle(isError);
        }
    }

    @Override
    public String getAddButtonTitle() {
        // Returns "" when no DoctorNew screen is registered. Otherwise a String "footer_text" in
        // the screen data wins over the localized default.
        Screen doctorNew = SdkState.sessionManager.findScreenByName("DoctorNew");
        if (doctorNew != null) {
            Object button = AppUtils.getScreenDataValue(screen, "footer_text");
            if (button instanceof String) {
                return (String) button;
            }
            return SdkState.baseHelper.getLocalizedString("Add a Doctor");
        }
        return "";
    }

    @Override
    public void onAddClicked() {
        // The new-doctor screen reports back to this controller as its delegate and is shown
        // modally through a PhoneFaxesController that reuses this screen's request params.
        Screen doctorNewScreen = SdkState.sessionManager.findScreenByName("DoctorNew");
        doctorNewScreen.delegate = this;
        ScreenController sc = new PhoneFaxesController();
        sc.screen = doctorNewScreen;
        sc.requestParams = requestParams;
        navigationController.showModalScreen(sc, null);
    }

    @Override
    public JSONArray getListData() {
        // Returns null when screen_data is missing, is not an object, or has no "doctors" array;
        // loadDoctors then leaves the list empty.
        if (screen.data.containsKey("screen_data")) {
            Object screenData = screen.data.get("screen_data");
            if (screenData instanceof JSONObject) {
                JSONObject json = (JSONObject) screenData;
                return json.optJSONArray("doctors");
            }
        }
        return null;
    }

    @Override
    public void buildRowData() {
        // Rows are rebuilt from scratch from the re-parsed doctors, one row per Doctor with
        // rawData attached.
        loadDoctors(listData);

        rows.clear();

        for ( Doctor doctor : doctors ) {
            TableRowData rowData = new TableRowData(doctor.fullName, doctor.subLabel, doctor.rawData, this);
            rows.add(rowData);
        }
    }

    /**
     * Removes only the first doctor whose relation id matches the given object. It rebuilds rows
     * from the remaining doctors and, once refreshThen completes, pops back to this screen.
     * listData is re-read from screen data before matching. With no match nothing is removed or
     * refreshed.
     */
    public void onDoctorRemoved(JSONObject obj) {
        listData = getListData();
        int relationID = obj.optInt("member_provider_relation_id");
        for (int i = 0; i < doctors.size(); i++) {
            if (relationID == doctors.get(i).memberProviderRelationId) {
                doctors.remove(i);

                rows.clear();

                for ( Doctor doctor : doctors ) {
                    TableRowData rowData = new TableRowData(doctor.fullName, doctor.subLabel, doctor.rawData, this);
                    rows.add(rowData);
                }

                refreshThen(() -> {
                    refreshDoctorList();
                });
                break;
            }
        }

        // Once the list is empty, the title label shows the empty title built with isError set to
        // true.
        if (doctors.size() == 0 && titleLabel != null) {
            titleLabel.setText(getEmptyTitle(true));
        }
    }

}
