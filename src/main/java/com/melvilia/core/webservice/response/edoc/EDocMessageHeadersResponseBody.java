/*
 * Maps a SOAP body to its required GetMessageHeadersResponse, the step between the envelope and
 * the header list.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Keeps the framework's strict default, unlike the delete, inbox, login and rating bodies.
 */
@Root(name = "soap:Body")
public class EDocMessageHeadersResponseBody {

    @Element(name = "GetMessageHeadersResponse")
    private EDocMessageHeadersResponse eDocMessageHeadersResponse;

    public EDocMessageHeadersResponse geteDocMessageHeadersResponse() {
        return eDocMessageHeadersResponse;
    }

    public void seteDocMessageHeadersResponse(EDocMessageHeadersResponse eDocMessageHeadersResponse) {
        this.eDocMessageHeadersResponse = eDocMessageHeadersResponse;
    }
}
