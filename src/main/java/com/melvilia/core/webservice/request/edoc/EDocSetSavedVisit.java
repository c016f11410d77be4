/*
 * Payload of a SetSavedVisit call: a message ID written as msg_id and a saved-visit string written
 * as SavedVisit.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetSavedVisit")
public class EDocSetSavedVisit {

	/**
	 * Both elements keep Simple's default of required, unlike the optional IDs in DeleteMessage
	 * and GetMessage.
	 */
	@Element(name = "msg_id")
	private String messageId;

	@Element(name = "SavedVisit")
	private String savedVisit;

	public String getMessageId() {
		return messageId;
	}

	public String getSavedVisit() {
		return savedVisit;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setSavedVisit(String savedVisit) {
		this.savedVisit = savedVisit;
	}
}
