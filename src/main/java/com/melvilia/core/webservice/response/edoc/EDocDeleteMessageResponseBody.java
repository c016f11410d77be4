/*
 * Maps a SOAP body that may hold a DeleteMsgResponse element, whose nested result carries the
 * delete flag.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class EDocDeleteMessageResponseBody {

    /**
     * Left null when DeleteMsgResponse is absent, so callers check for null before reading the
     * flag.
     */
    @Element(name = "DeleteMsgResponse", required = false)
    EDocDeleteMessageResult eDocDeleteMessageResult;

    public EDocDeleteMessageResult geteDocDeleteMessageResult() {
        return eDocDeleteMessageResult;
    }

    public void seteDocDeleteMessageResult(EDocDeleteMessageResult eDocDeleteMessageResult) {
        this.eDocDeleteMessageResult = eDocDeleteMessageResult;
    }
}
