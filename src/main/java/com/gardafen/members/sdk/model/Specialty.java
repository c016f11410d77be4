/*
 * Parses one specialty from JSON into a taxonomy code, a name and an id.
 */
package com.gardafen.members.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Specialty {
    String providerTaxonomyCd;
    String specialtyName;
    int providerSpecialtyId;

    public Specialty(JSONObject specialty) {
        // getString and getInt throw on a missing key. The error is printed, and fields read
        // before the failure keep their values while the rest stay null or 0.
        try {
            this.providerTaxonomyCd = specialty.getString("provider_taxonomy_cd");
            this.specialtyName = specialty.getString("specialty_nm");
            this.providerSpecialtyId = specialty.getInt("provider_specialty_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getProviderSpecialtyId() {
        return providerSpecialtyId;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }
}
