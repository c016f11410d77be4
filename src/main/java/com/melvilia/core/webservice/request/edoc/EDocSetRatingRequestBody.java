/*
 * SOAP body for setting a rating: it wraps one SetRating element in the eDocMobileServices
 * namespace, filled through the setter.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocSetRatingRequestBody {

	@Element(name = "SetRating")
	@Namespace(reference = "eDocMobileServices")
	private SetRating rating;

	public SetRating getRating() {

		return rating;
	}

	public void setRating(SetRating rating) {
		this.rating = rating;
	}
}
