/*
 * Sends a new order of benefits as a single string of benefit IDs, in whatever format the caller
 * builds.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class ReorderRequest extends BaseRequest {
	@SerializedName("benefitIds")
	private String benefitIds;

	public void setBenefitIds(String reorder) {
		this.benefitIds = reorder;
	}

}
