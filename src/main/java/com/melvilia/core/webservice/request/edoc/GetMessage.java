/*
 * Names the message to fetch, written as an optional id element inside GetMessage and fixed at
 * construction.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetMessage")
public class GetMessage {

	@Element(name = "id", required = false)
	private String messageId;

	public GetMessage(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}
}
