/*
 * Maps a SOAP body to its required GetInboxInfoResponse; toString chains through that response
 * down to the inbox counts.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class EDocInboxInfoResponseBody {

    /**
     * The field shares its type's name, so inside this class the bare name EDocInboxInfoResponse
     * in an expression means the field, while in a declaration it names the type.
     */
    @Element(name = "GetInboxInfoResponse")
    EDocInboxInfoResponse EDocInboxInfoResponse;

    public EDocInboxInfoResponse getEDocInboxInfoResponse() {
        return EDocInboxInfoResponse;
    }

    public void setEDocInboxInfoResponse(EDocInboxInfoResponse EDocInboxInfoResponse) {
        this.EDocInboxInfoResponse = EDocInboxInfoResponse;
    }

    @Override
    public String toString() {
        return "EDocInboxInfoResponseBody{" +
                "EDocInboxInfoResponse=" + EDocInboxInfoResponse +
                '}';
    }
}
