package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the Login reply; like EDocMessageHeadersServiceResponse it is strict and
 * holds only the Body element.
 */
@Root(name = "soap:Envelope")
public class EDocLoginServiceResponse {
    @Element(name = "Body")
    private EDocLoginResponseBody eDocLoginResponseBody;

    public EDocLoginResponseBody geteDocLoginResponseBody() {
        return eDocLoginResponseBody;
    }

    public void seteDocLoginResponseBody(EDocLoginResponseBody eDocLoginResponseBody) {
        this.eDocLoginResponseBody = eDocLoginResponseBody;
    }
}
