/*
 * Holds the criteria of a provider search as a Gson request body: a location given by coordinates,
 * by city and state or by zip code, plus filters on name, specialty, benefit, procedure, facility
 * and phone. Callers fill it through setters. Only the benefit code, facility name and phone can
 * be read back.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class ProviderSearchRequest extends BaseRequest {

	/**
	 * The JSON key starts with a capital I, so it differs in case from the isHomeAddressReference
	 * key further down.
	 */
	@SerializedName("IsCityState")
	private boolean IsCityState;
	/**
	 * Coordinates are strings that default to "0", so a request with no location still sends both
	 * keys as "0" instead of leaving them null.
	 */
	@SerializedName("latitude")
	private String latitude = "0";
	@SerializedName("longitude")
	private String longitude = "0";
	@SerializedName("noOfProviders")
	private String noOfProviders;
	@SerializedName("providerName")
	private String providerName;
	@SerializedName("state")
	private String state;
	/**
	 * The radius stays at 25 unless setMileRadius changes it.
	 */
	@SerializedName("mileRadius")
	private int mileRadius = 25;
	@SerializedName("city")
	private String city;
	/**
	 * The Java field is spelled speciality, but the key sent is specialty; setSpeciality fills it.
	 */
	@SerializedName("specialty")
	private String speciality;
	@SerializedName("benefitCode")
	private String benefitCode;
	/**
	 * The zip code, the city and state, and the coordinates are separate fields, and nothing in
	 * this class checks that only one of them is set.
	 */
	@SerializedName("zipCode")
	private String zipCode;
	@SerializedName("procedureCode")
	private String procedureCode;
	/**
	 * The facility name is sent under the key facility.
	 */
	@SerializedName("facility")
	private String facilityName;
	@SerializedName("phone")
	private String phone;

	@SerializedName("uniqueId")
	private String uniqueId;

	@SerializedName("isHomeAddressReference")
	private boolean isHomeAddressReference;

	public void setIsCityState(boolean isCityState) {
		IsCityState = isCityState;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMileRadius(int mileRadius) {
		this.mileRadius = mileRadius;
	}

	public void setNoOfProviders(String noOfProviders) {
		this.noOfProviders = noOfProviders;
	}

	public void setProcedureCode(String procedureCode) {
		this.procedureCode = procedureCode;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}
	public String getBenefitCode() {
		return benefitCode;
	}

	public String getFacilityName() {
		return facilityName;
	}

	public String getPhone() {
		return phone;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setBenefitCode(String benefitCode) {
		this.benefitCode = benefitCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public void setState(String state) {
		this.state = state;
	}

}
