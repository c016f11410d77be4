/*
 * Saves the field values of an insurance card: a plan ID and a list of MyInsuranceFieldDetails
 * entries, both set through setters before serialization.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.myInsuranceFlex.MyInsuranceFieldDetails;

import java.util.ArrayList;

public class SaveInsuranceCardFieldRequest extends BaseRequest {

	public void setFieldDetails(ArrayList<MyInsuranceFieldDetails> fieldDetails) {
		this.fieldDetails = fieldDetails;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	@SerializedName("planId")
	private int planId;

	/**
	 * The list is stored as passed, so any change to it before serialization shows up in the
	 * request.
	 */
	@SerializedName("fieldDetails")
	private ArrayList<MyInsuranceFieldDetails> fieldDetails;
}
