/*
 * Maps a SOAP body to its required GetMessageResponse, which in turn holds the message result.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * There is no strict = false here, so under the framework's default strict reading an unlisted
 * child of the body is an error.
 */
@Root(name = "soap:Body")
public class EDocGetMessageResponseBody {

    @Element(name = "GetMessageResponse")
    EDocGetMessageResponse eDocGetMessageResponse;

    public EDocGetMessageResponse geteDocGetMessageResponse() {
        return eDocGetMessageResponse;
    }

    public void seteDocGetMessageResponse(EDocGetMessageResponse eDocGetMessageResponse) {
        this.eDocGetMessageResponse = eDocGetMessageResponse;
    }
}
