package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the SetRating reply; like EDocMessageHeadersServiceResponse it is strict and
 * holds only the Body element.
 */
@Root(name = "soap:Envelope")
public class EDocSetRatingServiceResponse {
    @Element(name = "Body")
    private EDocSetRatingResponseBody eDocSetRatingResponseBody;

    public EDocSetRatingResponseBody geteDocSetRatingResponseBody() {
        return eDocSetRatingResponseBody;
    }

    public void seteDocSetRatingResponseBody(EDocSetRatingResponseBody eDocSetRatingResponseBody) {
        this.eDocSetRatingResponseBody = eDocSetRatingResponseBody;
    }
}
