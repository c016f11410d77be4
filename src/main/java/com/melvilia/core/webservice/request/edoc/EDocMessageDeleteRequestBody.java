/*
 * SOAP body for deleting a message: it wraps one DeleteMessage, given at construction, as the
 * DeleteMsgString element in the eDocMobileServices namespace.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocMessageDeleteRequestBody {

	@Element(name = "DeleteMsgString")
	@Namespace(reference = "eDocMobileServices")
	private DeleteMessage deleteMessage;

	public EDocMessageDeleteRequestBody(DeleteMessage deleteMessage) {
		this.deleteMessage = deleteMessage;
	}

	/**
	 * Returns the wrapped DeleteMessage; these accessors are named after message headers, but the
	 * value they handle is the delete element.
	 */
	public DeleteMessage getMessageHeaders() {
		DeleteMessage messageHeaders = deleteMessage;
		return messageHeaders;
	}

	public void setMessageHeaders(DeleteMessage deleteMessage) {
		this.deleteMessage = deleteMessage;
	}
}
