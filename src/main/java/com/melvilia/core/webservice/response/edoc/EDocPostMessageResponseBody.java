/*
 * Maps a SOAP body to its required PostMessageResponse, which holds the save flag and the message.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocPostMessageResponseBody {

    /**
     * A missing PostMessageResponse fails the read.
     */
    @Element(name = "PostMessageResponse")
    EDocPostMessageResponse response;

    public EDocPostMessageResponse getResponse() {
        return response;
    }

    public void setResponse(EDocPostMessageResponse response) {
        this.response = response;
    }
}
