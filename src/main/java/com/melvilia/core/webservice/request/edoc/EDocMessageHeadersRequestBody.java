/*
 * SOAP body that asks for message headers by wrapping a MessageHeaders value as the
 * GetMessageHeaders element in the eDocMobileServices namespace.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocMessageHeadersRequestBody {

	/**
	 * The field starts null and only the setter fills it.
	 */
	@Element(name = "GetMessageHeaders")
	@Namespace(reference = "eDocMobileServices")
	private MessageHeaders messageHeaders;

	public MessageHeaders getMessageHeaders() {
		
		return messageHeaders;
	}

	public void setMessageHeaders(MessageHeaders messageHeaders) {
		this.messageHeaders = messageHeaders;
	}
}
