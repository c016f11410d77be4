/*
 * Has the same shape as EDocPostMessageResponse, but for a PostMessageWithFilesResponse element: a
 * required save flag and a required message element.
 */
package com.melvilia.core.webservice.response.edoc;

import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.webservice.request.edoc.QueryMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PostMessageWithFilesResponse")
public class EDocPostMessageWithImagesResponse extends BaseResponse {
    /**
     * Read from PostMessageWithFilesResult; if it is absent, the read fails instead of defaulting
     * to false.
     */
    @Element(name = "PostMessageWithFilesResult")
    private boolean isSaved;

    /**
     * Required message element, read as QueryMessage.
     */
    @Element(name = "message")
    private QueryMessage queryMessage;

    public QueryMessage getQueryMessage() {
        return queryMessage;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setQueryMessage(QueryMessage queryMessage) {
        this.queryMessage = queryMessage;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }
}
