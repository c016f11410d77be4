/*
 * Wraps one QueryMessage as the message element of a PostMessage request; the constructor supplies
 * it and the setter can replace it.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PostMessage")
public class MessageRequest {

	public MessageRequest(QueryMessage queryMessage) {
		this.queryMessage = queryMessage;
	}

	@Element(name = "message")
	private QueryMessage queryMessage;

	public QueryMessage getQueryMessage() {

		return queryMessage;
	}

	public void setQueryMessage(QueryMessage queryMessage) {
		this.queryMessage = queryMessage;
	}
}
