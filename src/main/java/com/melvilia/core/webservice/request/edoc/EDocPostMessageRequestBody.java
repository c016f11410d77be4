/*
 * SOAP body for posting a message: a MessageRequest written as the PostMessage element and
 * supplied through the setter.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocPostMessageRequestBody {
	/**
	 * The field is package-private and stays null until setMessageRequest is called.
	 */
	@Element(name = "PostMessage")
	@Namespace(reference = "eDocMobileServices")
	MessageRequest messageRequest;

	public MessageRequest getMessageRequest() {

		return messageRequest;
	}

	public void setMessageRequest(MessageRequest messageRequest) {
		this.messageRequest = messageRequest;
	}
}
