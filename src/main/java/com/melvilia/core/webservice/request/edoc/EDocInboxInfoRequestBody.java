/*
 * Builds the SOAP body of an inbox info request.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocInboxInfoRequestBody {

	/**
	 * The field is created eagerly, so the body carries an empty GetInboxInfo element without any
	 * setup.
	 */
	@Element(name = "GetInboxInfo")
	@Namespace(reference = "eDocMobileServices")
	InboxInfo inboxInfo = new InboxInfo();

	public InboxInfo getInboxInfo() {
		return inboxInfo;
	}

	public void setInboxInfo(InboxInfo inboxInfo) {
		this.inboxInfo = inboxInfo;
	}
}
