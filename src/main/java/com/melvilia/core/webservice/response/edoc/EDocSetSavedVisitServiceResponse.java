package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the SetSavedVisit reply; like EDocMessageHeadersServiceResponse it is strict and
 * holds only the Body element.
 */
@Root(name = "soap:Envelope")
public class EDocSetSavedVisitServiceResponse {
    @Element(name = "Body")
    private EDocSetSavedVisitResponseBody eDocSetSavedVisitResponseBody;

    public EDocSetSavedVisitResponseBody geteDocSetSavedVisitResponseBody() {
        return eDocSetSavedVisitResponseBody;
    }

    public void seteDocSetSavedVisitResponseBody(EDocSetSavedVisitResponseBody eDocSetSavedVisitResponseBody) {
        this.eDocSetSavedVisitResponseBody = eDocSetSavedVisitResponseBody;
    }
}
