/*
 * Maps a SOAP body to its required PostMessageWithFilesResponse, which carries the save flag and
 * the message.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocPostMessageWithImagesResponseBody {

    /**
     * A body without PostMessageWithFilesResponse fails to read.
     */
    @Element(name = "PostMessageWithFilesResponse")
    EDocPostMessageWithImagesResponse response;

    public EDocPostMessageWithImagesResponse getResponse() {
        return response;
    }

    public void setResponse(EDocPostMessageWithImagesResponse response) {
        this.response = response;
    }

}
