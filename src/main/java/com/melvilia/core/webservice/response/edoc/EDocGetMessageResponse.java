/*
 * Wraps the GetMessageResult child of a GetMessageResponse element.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetMessageResponse")
public class EDocGetMessageResponse {
    /**
     * Required by default, so a GetMessageResponse without GetMessageResult fails to read instead
     * of leaving this null.
     */
    @Element(name = "GetMessageResult")
    GetMessageResult getMessageResult;

    public GetMessageResult getGetMessageResult() {
        return getMessageResult;
    }

    public void setGetMessageResult(GetMessageResult getMessageResult) {
        this.getMessageResult = getMessageResult;
    }
}
