package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the PostMessageWithFiles reply; like EDocMessageHeadersServiceResponse it is strict and
 * holds only the Body element.
 */
@Root(name = "soap:Envelope")
public class EDocPostMessageWithImagesServiceResponse {
    @Element(name = "Body")
    private EDocPostMessageWithImagesResponseBody eDocPostMessageWithImagesResponseBody;

    public EDocPostMessageWithImagesResponseBody geteDocPostMessageWithImagesResponseBody() {
        return eDocPostMessageWithImagesResponseBody;
    }

    public void seteDocPostMessageWithImagesResponseBody(EDocPostMessageWithImagesResponseBody eDocPostMessageWithImagesResponseBody) {
        this.eDocPostMessageWithImagesResponseBody = eDocPostMessageWithImagesResponseBody;
    }
}
