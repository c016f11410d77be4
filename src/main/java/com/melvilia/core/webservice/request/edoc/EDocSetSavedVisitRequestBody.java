/*
 * SOAP body for saving a visit: it places an EDocSetSavedVisit under SetSavedVisit in the
 * eDocMobileServices namespace, and the setter supplies it.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocSetSavedVisitRequestBody {

	@Element(name = "SetSavedVisit")
	@Namespace(reference = "eDocMobileServices")
	private EDocSetSavedVisit savedVisit;

	public EDocSetSavedVisit getSavedVisit() {
		return savedVisit;
	}

	public void setSavedVisit(EDocSetSavedVisit savedVisit) {
		this.savedVisit = savedVisit;
	}
}
