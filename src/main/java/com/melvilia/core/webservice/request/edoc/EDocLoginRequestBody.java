/*
 * SOAP body for a login call, holding one empty Login element in the eDocMobileServices namespace.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocLoginRequestBody {

	/**
	 * The field is created eagerly, so no setup is needed, and it shares its name with its type.
	 */
	@Element(name = "Login")
	@Namespace(reference = "eDocMobileServices")
	Login Login = new Login();
}
