/*
 * SOAP header that carries the user credentials for eDoc calls; they are fixed at construction and
 * readable through a getter.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false makes Simple skip header elements that have no matching field when it reads this
 * header.
 */
@Root(name = "soap:Header", strict = false)
public class EDocRequestHeader {

	@Element(name = "UserCredentials", required = false)
	EDocUserCredentials eDocUserCredentials;

	public EDocRequestHeader(EDocUserCredentials eDocUserCredentials) {
		this.eDocUserCredentials = eDocUserCredentials;
	}

	public EDocUserCredentials getEDocUserCredentials() {

		return eDocUserCredentials;
	}

}
