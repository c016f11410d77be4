/*
 * Holds one provider record read from JSON and shapes some of its fields for display and for map
 * clustering. getAddress builds a two-line address from the street, city, state and zip parts
 * through the two private formatters. getCumulativeCount and getCumulativeRating give the same
 * stored rating either rounded to one decimal or cut to an int, and getProviderName falls back to
 * the facility name. getPosition hands the map the same point as getLatLng, which is parsed from
 * the geoLat and geoLong strings unless latLng holds a value. getRating reorders the stored rating
 * list, newest first, each time it is called.
 */
package com.melvilia.core.model;

import android.text.TextUtils;

import com.google.maps.android.clustering.ClusterItem;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

/**
 * Model for one provider entry; the SerializedName names are the JSON keys each field is read from, so
 * renaming a field is safe but changing an annotation value breaks parsing. It also implements
 * ClusterItem, whose getPosition, getTitle and getSnippet are overridden below.
 */
public class ProviderDetails extends BaseModel implements ClusterItem {

    @SerializedName("NCPDPId")
    private String NCPDPId;

    @SerializedName("NPI")
    private String NPI;

    /**
     * Stored as parsed and read back two ways: getCumulativeCount rounds it to one decimal and
     * getCumulativeRating cuts it to an int, so 4.76 gives 4.8 and 4.
     */
    @SerializedName("cumulativeRating")
    private float cumulativeRating;

    @SerializedName("taid")
    private String taid;

    /**
     * Sorted in place by getRating, so its stored order changes after the first read; setRating
     * replaces the list object itself.
     */
    @SerializedName("rating")
    private ArrayList<Rating> rating;

    @SerializedName("benefitName")
    private String benefitName;

    /**
     * Taken from its own key; nothing here ties it to the size of the rating list.
     */
    @SerializedName("commentsCount")
    private int commentsCount;

    /**
     * Public, so it can be assigned directly as well as through setDistance; the getter returns it
     * unchanged.
     */
    @SerializedName("distance")
    public double distance;

    @SerializedName("isFavorite")
    private boolean isFavorite;

    /**
     * Public like distance; getProviderName reads it but falls back to facilityName when it is
     * null or empty.
     */
    @SerializedName("providerName")
    public String providerName;
    @SerializedName("facilityName")
    private String facilityName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("openTime")
    private String openTime;

    @SerializedName("address1")
    private String address1;

    @SerializedName("address2")
    private String address2;

    @SerializedName("zip")
    private String zip;

    @SerializedName("state")
    private String state;

    @SerializedName("providerImageURL")
    private String providerImageURL;

    @SerializedName("city")
    private String city;

    @SerializedName("uniqueId")
    private String uniqueId;

    /**
     * Only the city is trimmed before formatting, so a whitespace-only city drops out along with
     * its comma, while street, second line and state are used as given; address2 and state get no
     * separator of their own.
     */
    public String getAddress() {
        // Each part is followed by ", " only when non-empty, and the zip is preceded by a space,
        // so for "1 Main St", "Apt 2", "Springfield", "IL", "62701" this yields "1 Main St, Apt
        // 2\nSpringfield, IL 62701". A missing part is left out.
        return getFormattedAddress(getAddress1()) + Objects.toString(getAddress2(), "") + "\n" + getFormattedAddress(Objects.toString(getCity(), "").trim()) + Objects.toString(getState(), "") + getFormattedZipCode(getZip());

    }

    private String getFormattedAddress(final String address){
        String formattedAddress = address == null ? "" : address;
        // A null or empty input is returned as an empty string.
        if(address!=null && !TextUtils.isEmpty(address)){
            formattedAddress+=", ";
        }
        return formattedAddress;

    }


    private String getFormattedZipCode(final String zipCode){
        // A null zip becomes an empty string rather than the text "null", so getAddress can append
        // the result directly.
        String formattedZipCode = zipCode == null ? "" : zipCode;
        if(zipCode!=null && !TextUtils.isEmpty(zipCode)){
            formattedZipCode = " " + zipCode;
        }
        return formattedZipCode;

    }
    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getBenefitName() {
        return benefitName;
    }

    public String getCity() {
        return city;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    /**
     * Rounded form of cumulativeRating for display, so 3.25 gives 3.3 and 4.0 stays 4.0.
     */
    public float getCumulativeCount() {
        return roundRatingValue(cumulativeRating);
    }

    /**
     * The cast drops the fraction toward zero, so 4.9 gives 4, unlike getCumulativeCount.
     */
    public int getCumulativeRating() {
        return (int) cumulativeRating;
    }

    private static float roundRatingValue (final float value){
        return roundToOneDecimal(value);
    }

    // Rounds to one decimal place.
    private static float roundToOneDecimal(final float d ) {
        final int precision = 1;
        // Math.pow gives 10.0, which is cast to long and back to float, so the multiplier is
        // exactly 10.
        final float multiplier = (long) Math.pow(10, precision);
        // Math.round rounds halves up, then dividing by the float multiplier restores one decimal,
        // so 2.46 becomes 24.6, then 25, then 2.5.
        return (long) Math.round(d * multiplier) / multiplier;
    }

    public double getDistance() {
        return distance;
    }

    public String getEmail() {
        return email;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getFullDrugName() {
        return fullDrugName;
    }

    public String getFullGenericDrugName() {
        return fullGenericDrugName;
    }

    public String getGenericPrice() {
        return genericPrice;
    }

    public String getGeoLat() {
        return geoLat;
    }

    public String getGeoLong() {
        return geoLong;
    }

    public int getGeoPrecision() {
        return geoPrecision;
    }

    public LatLng getLatLng() {
        // When latLng is null, a new LatLng is parsed from geoLat and geoLong on every call, so
        // both strings must hold numbers; Double.parseDouble throws on a null or non-numeric
        // value.
        return latLng == null ? new LatLng(Double.parseDouble(geoLat), Double.parseDouble(geoLong)) : latLng;
    }

    public String getNCPDPId() {
        return NCPDPId;
    }

    public String getNPI() {
        return NPI;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public LatLng getPosition() {
        return getLatLng();
    }

    public String getPrice() {
        return price;
    }

    public String getProcedureCode() {
        return procedureCode;
    }

    public String getProcedureFee() {
        return procedureFee;
    }

    public String getProviderImageURL() {
        return providerImageURL;
    }

    public String getProviderName() {
        // A null or empty providerName falls back to facilityName, so providerName "" with
        // facilityName "Main Pharmacy" returns "Main Pharmacy"; if facilityName is also null the
        // result is null.
        return providerName==null || TextUtils.isEmpty(providerName) ? facilityName:providerName;
    }

    public ArrayList<Rating> getRating() {
        // Sorts the stored list itself on each call, not a copy, so the list must not be null, and
        // anyone holding the same list sees the new order.
        Collections.sort(rating, new ReviewCommentsComparator());
        return rating;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ProviderDetails object.
     */
    public class ReviewCommentsComparator implements Comparator<Rating> {
        @Override
        public int compare(Rating one, Rating two) {
            // The arguments are swapped, which gives descending order: a rating with createdDate
            // 200 sorts before one with 100.
            return Long.compare(two.getCreatedDate(), one.getCreatedDate());
        }
    }

    @Override
    public String getSnippet() {
        // Returns null for both snippet and title, so map markers built from ClusterItem carry no text.
        return null;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getState() {
        return state;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public String getTaid() {
        return taid;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getZip() {
        return zip;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBenefitName(String benefitName) {
        this.benefitName = benefitName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setCumulativeRating(float cumulativeRating) {
        this.cumulativeRating = cumulativeRating;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFullDrugName(String fullDrugName) {
        this.fullDrugName = fullDrugName;
    }

    public void setFullGenericDrugName(String fullGenericDrugName) {
        this.fullGenericDrugName = fullGenericDrugName;
    }

    public void setGenericPrice(String genericPrice) {
        this.genericPrice = genericPrice;
    }

    public void setGeoLat(String geoLat) {
        this.geoLat = geoLat;
    }

    public void setGeoLong(String geoLong) {
        this.geoLong = geoLong;
    }

    public void setGeoPrecision(int geoPrecision) {
        this.geoPrecision = geoPrecision;
    }

    public void setNCPDPId(String NCPDPId) {
        this.NCPDPId = NCPDPId;
    }

    public void setNPI(String NPI) {
        this.NPI = NPI;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProcedureCode(String procedureCode) {
        this.procedureCode = procedureCode;
    }

    public void setProcedureFee(String procedureFee) {
        this.procedureFee = procedureFee;
    }

    public void setProviderImageURL(String providerImageURL) {
        this.providerImageURL = providerImageURL;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setRating(ArrayList<Rating> rating) {
        this.rating = rating;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTaid(String taid) {
        this.taid = taid;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Public with a "0.0" default, so a record whose price is never set reports "0.0" rather than
     * null.
     */
    public String price = "0.0";

    @SerializedName("procedureCode")
    private String procedureCode;

    @SerializedName("procedureFee")
    private String procedureFee;

    @SerializedName("speciality")
    private String speciality;

    @SerializedName("email")
    private String email;

    /**
     * No SerializedName annotation, so these three are only set through the setters; genericPrice keeps its
     * "0.0" default otherwise.
     */
    private String fullDrugName;
    private String fullGenericDrugName;
    private String genericPrice = "0.0";

    @SerializedName("areaCode")
    private String areaCode;

    @SerializedName("geoLat")
    private String geoLat;

    @SerializedName("geoLong")
    private String geoLong;

    @SerializedName("geoPrecision")
    private int geoPrecision;

    /**
     * Has no setter; when it holds a value, getLatLng returns it instead of parsing geoLat and
     * geoLong.
     */
    private LatLng latLng;
}
