/*
 * Wraps the GetMessageHeadersResult of a GetMessageHeadersResponse element.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetMessageHeadersResponse")
public class EDocMessageHeadersResponse {

    /**
     * Required, so a response without GetMessageHeadersResult fails to read.
     */
    @Element(name = "GetMessageHeadersResult")
    private EDocMessageHeadersResult result;

    public EDocMessageHeadersResult getResult() {
        return result;
    }

    public void setResult(EDocMessageHeadersResult result) {
        this.result = result;
    }
}
