/*
 * Names the message to delete as the strmsg_id element of a DeleteMsgString XML element, fixed at
 * construction.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DeleteMsgString")
public class DeleteMessage {
	/**
	 * required=false lets this element be absent when Simple reads the XML.
	 */
	@Element(name = "strmsg_id", required = false)
	private String messageId;

	public DeleteMessage(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}
}
