/*
 * Holds one pharmacy result for display on a map: store details, address and phone text, distance,
 * coordinates, the map marker and the raw JSON. Text fields start as empty strings, and lat and
 * lng start at -1 until they are assigned.
 */
package com.gardafen.members.sdk.model;

import android.text.SpannableStringBuilder;

import org.json.JSONObject;

public final class PharmacyLocation {

  public com.google.android.gms.maps.model.Marker marker;

  public String storeName = "";
  public String addressLine1 = "";
  public String addressLine2 = "";
  public String addressStringRaw = "";
  public SpannableStringBuilder addressString = new SpannableStringBuilder();

  public String city = "";
  public String state = "";
  public String zip = "";
  public String primaryPhone = "";
  public String formattedPhoneNumber = "";
  public String formattedFaxNumber = "";
  public String ncpdp_id = "";
  public String pharmacy_id = "";

  public String distance = "";

  public double lat = -1;
  public double lng = -1;

  public boolean is24hr;

  public JSONObject rawData;
  public String isBranded = "";
}
