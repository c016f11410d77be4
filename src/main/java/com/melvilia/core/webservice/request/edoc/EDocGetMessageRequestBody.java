/*
 * Forms the SOAP body that asks for one message by wrapping a GetMessage element in the
 * eDocMobileServices namespace.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocGetMessageRequestBody {

	@Element(name = "GetMessage")
	@Namespace(reference = "eDocMobileServices")
	private GetMessage getMessage;

	public EDocGetMessageRequestBody(GetMessage getMessage) {
		this.getMessage = getMessage;
	}

	/**
	 * The accessors are named getMessage and setMessage, while the field they use is named
	 * getMessage.
	 */
	public GetMessage getMessage() {

		return getMessage;
	}

	public void setMessage(GetMessage getMessage) {
		this.getMessage = getMessage;
	}
}
