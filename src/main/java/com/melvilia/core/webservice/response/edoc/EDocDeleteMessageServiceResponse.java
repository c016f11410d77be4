package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the DeleteMsgString reply; like EDocMessageHeadersServiceResponse it is strict and
 * holds only the Body element.
 */
@Root(name = "soap:Envelope")
public class EDocDeleteMessageServiceResponse {
    @Element(name = "Body")
    private EDocDeleteMessageResponseBody eDocDeleteMessageResponseBody;

    public EDocDeleteMessageResponseBody geteDocDeleteMessageResponseBody() {
        return eDocDeleteMessageResponseBody;
    }

    public void seteDocDeleteMessageResponseBody(EDocDeleteMessageResponseBody eDocDeleteMessageResponseBody) {
        this.eDocDeleteMessageResponseBody = eDocDeleteMessageResponseBody;
    }
}
