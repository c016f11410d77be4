/*
 * Turns the consultation list in a screen's data into table rows. getListData reads the
 * "consultations" array from screen_data. buildRowData converts each object into a
 * ConsultationData through parseConsultation and makes one row per consultation. Consultations are
 * stored in a field, and that field is cleared and refilled on every build. The add button opens
 * the ConsultationMembers screen.
 */
package com.gardafen.members.sdk.controllers;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.ConsultationData;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the parsed consultations from the last buildRowData, in the order they appear in the JSON
 * array.
 */
public final class ConsultationListController extends RowListController {
    private ArrayList<ConsultationData> consultations = new ArrayList<>();

    /**
     * Static, so callers can parse a single consultation object without a controller instance; the
     * context is only used to resolve the excuse-note colour.
     */
    public static ConsultationData parseConsultation(Context context, JSONObject obj) {
        ConsultationData consultation = new ConsultationData();
        consultation.rawData = obj;
        consultation.specialtyName = obj.optString("specialty_name");
        consultation.hasExcuse = obj.optBoolean("excuse_note_present");
        String diagnosis = obj.optString("diagnosis_name");
        consultation.diagnosis.append(diagnosis);
        // When an excuse note exists, a localized notice is appended under the diagnosis and
        // styled through spans covering only its own characters.
        if (consultation.hasExcuse) {
            // The newline is added only when there is a diagnosis, so a consultation with no
            // diagnosis shows the notice alone with no blank first line.
            if (!diagnosis.isEmpty()) {
                consultation.diagnosis.append("\n");
            }
            int startLen = consultation.diagnosis.length();
            consultation.diagnosis.append(SdkState.baseHelper.getLocalizedString("Authorized Excuse Note Available"));
            int endLen = consultation.diagnosis.length();
            // startLen and endLen bound just the appended notice, e.g. diagnosis "Flu" gives spans
            // over 4..4+noticeLength; EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge
            // from picking up the colour or bold font.
            consultation.diagnosis.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(ColorRes.excuseNoteText)),
                    startLen, endLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            consultation.diagnosis.setSpan(
                new CustomTypefaceSpan(
                    FontFactory.fieldBodyFont().inBold().getTypeface()
                ), startLen, endLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        // Missing name parts come through optString as empty strings, so absent names yield " " or
        // a name with a trailing or leading space rather than null.
        consultation.patientName = obj.optString("member_first_name") + " " + obj.optString("member_last_name");
        consultation.doctorsName = obj.optString("provider_first_name") + " " + obj.optString("provider_last_name");
        consultation.doctorsSpecialty = obj.optString("specialty_name");
        consultation.formattedDate = AppUtils.formatDateWithTimezone(obj.optString("time_zone"), obj.optString("request_date"));
        JSONArray cRx = obj.optJSONArray("prescriptions");
        if (cRx != null && cRx.length() > 0) {
            // Non-empty entries become "- entry" lines joined by newlines, e.g. ["A", "", "B"]
            // gives "- A\n- B"; the isEmpty check keeps the first line free of a leading newline.
            for (int k = 0; k < cRx.length(); k++) {
                String cr = cRx.optString(k);
                if (!cr.isEmpty()) {
                    if (!consultation.rxPrescribed.isEmpty()) {
                        consultation.rxPrescribed += "\n";
                    }
                    consultation.rxPrescribed += "- " + cr;
                }
            }
        }
        return consultation;
    }

    /**
     * Clears first so repeated builds do not duplicate entries; a null array leaves the list
     * empty, and elements that are not JSON objects are skipped.
     */
    private void loadConsultations(JSONArray data) {
        consultations.clear();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            consultations.add(
                parseConsultation(activity, obj)
            );
        }
    }

    @Override
    public JSONArray getListData() {
        // Returns null when screen_data is absent or not a JSONObject, and optJSONArray also gives
        // null when "consultations" is missing.
        if (!screen.data.containsKey("screen_data")) {
            return null;
        }
        Object temp = screen.data.get("screen_data");
        if (!(temp instanceof JSONObject)) {
            return null;
        }
        return ((JSONObject) temp).optJSONArray("consultations");
    }

    @Override
    public String getEmptyTitle(boolean dataEmpty) {
        // On the ConsultationList screen the screen title is used whatever dataEmpty is; other
        // screens fall back to the base title.
        if (screen.name.equals("ConsultationList")) {
            return screen.title;
        }
        return super.getEmptyTitle(dataEmpty);
    }

    @Override
    public void onAddClicked() {
        // Routes a synthetic "screen" action through handleAction, so opening ConsultationMembers
        // follows the same navigation path as a tapped field action.
        FieldAction action = new FieldAction();
        action.type = "screen";
        action.value = "ConsultationMembers";
        handleAction(action, null);
    }

    @Override
    public void buildRowData() {
        loadConsultations(listData);
        rows.clear();

        for (ConsultationData consult : consultations) {
            // Each row shows the specialty as title and the styled diagnosis as subtitle, carries
            // the raw JSON as its payload, and shows the formatted date on the right.
            TableRowData row = new TableRowData(consult.specialtyName, consult.diagnosis, consult.rawData, this);
            row.rightLabel = consult.formattedDate;
            rows.add(row);
        }
    }

    @Override
    public String getAddButtonTitle() {
        // Returned as written, without the localization lookup used for other strings.
        return "Speak to a Doctor";
    }
}
