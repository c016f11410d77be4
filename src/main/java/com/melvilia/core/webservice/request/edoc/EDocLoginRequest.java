package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.1 envelope of the eDoc Login call: the credentials header and the Login body. The
 * envelope declares the soap, xsi and xsd prefixes its element names use.
 */
@Root(name = "soap:Envelope")
@NamespaceList({
	@Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
	@Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
	@Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema")
})
public class EDocLoginRequest {
	@Element(name = "soap:Header", required = false)
	private EDocRequestHeader eDocRequestHeader;

	@Element(name = "soap:Body")
	private EDocLoginRequestBody requestBody;

	public EDocRequestHeader geteDocRequestHeader() {
		return eDocRequestHeader;
	}

	public void seteDocRequestHeader(EDocRequestHeader eDocRequestHeader) {
		this.eDocRequestHeader = eDocRequestHeader;
	}

	public EDocLoginRequestBody getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(EDocLoginRequestBody requestBody) {
		this.requestBody = requestBody;
	}
}
