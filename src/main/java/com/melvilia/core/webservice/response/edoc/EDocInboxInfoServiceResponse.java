package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the GetInboxInfo reply; like EDocMessageHeadersServiceResponse it is strict and
 * holds only the Body element.
 */
@Root(name = "soap:Envelope")
public class EDocInboxInfoServiceResponse {
    @Element(name = "Body")
    private EDocInboxInfoResponseBody eDocInboxInfoResponseBody;

    public EDocInboxInfoResponseBody geteDocInboxInfoResponseBody() {
        return eDocInboxInfoResponseBody;
    }

    public void seteDocInboxInfoResponseBody(EDocInboxInfoResponseBody eDocInboxInfoResponseBody) {
        this.eDocInboxInfoResponseBody = eDocInboxInfoResponseBody;
    }
}
