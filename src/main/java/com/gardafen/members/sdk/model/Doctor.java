/*
 * In-memory holder for one provider's details: names, primary and other specialties, phone and fax
 * numbers with their extensions and ids, a styled sub label, and the raw JSON object.
 */
package com.gardafen.members.sdk.model;

import android.text.SpannableStringBuilder;

import java.util.LinkedList;

import org.json.JSONObject;

public final class Doctor {
    public int memberProviderRelationId;
    public int providerId;
    public String firstName = "";
    public String lastName = "";
    public String fullName = "";
    public String speciality = "";
    /**
     * Starts at -1 until a primary specialty id is assigned.
     */
    public int primarySpecialityID = -1;
    public LinkedList<Specialty> specialities = new LinkedList<>();
    public String formattedPhoneNumber = "";
    public String extensionPhoneNumber = "";
    public String phoneNumberID = "";
    public SpannableStringBuilder subLabel = new SpannableStringBuilder();
    /**
     * Starts false until this provider is marked as primary.
     */
    public boolean isPrimary = false;
    public String formattedFaxNumber = "";
    public String extensionFaxNumber = "";
    public String faxNumberID = "";
    public JSONObject rawData;
}
