package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the GetMessage reply; like EDocMessageHeadersServiceResponse it is strict and
 * holds only the Body element.
 */
@Root(name = "soap:Envelope")
public class EDocGetMessageServiceResponse {
    @Element(name = "Body")
    private EDocGetMessageResponseBody eDocGetMessageResponseBody;

    public EDocGetMessageResponseBody geteDocGetMessageResponseBody() {
        return eDocGetMessageResponseBody;
    }

    public void seteDocGetMessageResponseBody(EDocGetMessageResponseBody eDocGetMessageResponseBody) {
        this.eDocGetMessageResponseBody = eDocGetMessageResponseBody;
    }
}
