/*
 * Top of the header-list reply: the envelope leads to Body, then GetMessageHeadersResponse,
 * GetMessageHeadersResult and finally the header list.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Envelope")
public class EDocMessageHeadersServiceResponse {

    /**
     * Matched by this field's name, Body; the body class's soap:Body root name applies only when
     * that class is read as the document root.
     */
    @Element(name = "Body")
    private EDocMessageHeadersResponseBody eDocMessageHeadersResponseBody;

    public EDocMessageHeadersResponseBody geteDocMessageHeadersResponseBody() {
        return eDocMessageHeadersResponseBody;
    }

    public void seteDocMessageHeadersResponseBody(EDocMessageHeadersResponseBody eDocMessageHeadersResponseBody) {
        this.eDocMessageHeadersResponseBody = eDocMessageHeadersResponseBody;
    }
}
