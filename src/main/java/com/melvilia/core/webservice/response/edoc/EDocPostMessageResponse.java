/*
 * Reads a PostMessageResponse that holds a required boolean PostMessageResult and a required
 * message element mapped to QueryMessage.
 */
package com.melvilia.core.webservice.response.edoc;

import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.webservice.request.edoc.QueryMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PostMessageResponse")
public class EDocPostMessageResponse extends BaseResponse {
    /**
     * Required, unlike the flags in the delete, rating and saved-visit replies, so a missing
     * PostMessageResult fails the read.
     */
    @Element(name = "PostMessageResult")
    private boolean isSaved;

    /**
     * Also required, so a reply without a message element fails to read.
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
