package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the PostMessage reply; like EDocMessageHeadersServiceResponse it is strict and
 * holds only the Body element.
 */
@Root(name = "soap:Envelope")
public class EDocPostMessageServiceResponse {
    @Element(name = "Body")
    private EDocPostMessageResponseBody eDocPostMessageResponseBody;

    public EDocPostMessageResponseBody geteDocPostMessageResponseBody() {
        return eDocPostMessageResponseBody;
    }

    public void seteDocPostMessageResponseBody(EDocPostMessageResponseBody eDocPostMessageResponseBody) {
        this.eDocPostMessageResponseBody = eDocPostMessageResponseBody;
    }
}
