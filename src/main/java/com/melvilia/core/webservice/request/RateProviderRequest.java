/*
 * Carries a user's rating of a provider, with optional comments and an anonymity flag, as a Gson
 * request body that is built through setters only.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class RateProviderRequest extends BaseRequest {

	@SerializedName("comments")
	private String comments;
	/**
	 * id is a primitive int and is sent as 0 if it is never set, while providerId is a separate
	 * string.
	 */
	@SerializedName("id")
	private int id;
	@SerializedName("isAnonymous")
	private boolean isAnonymous;
	@SerializedName("providerId")
	private String providerId;
	@SerializedName("rating")
	private int rating;

	public void setIsAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setId(int id) {
		this.id = id;
	}

}
