/*
 * Holds the boolean DeleteMsgResult read from a DeleteMsgResponse element.
 */
package com.melvilia.core.webservice.response.edoc;

import com.melvilia.core.api2.BaseResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DeleteMsgResponse")
public class EDocDeleteMessageResult extends BaseResponse {
    /**
     * Stays false when DeleteMsgResult is missing, so an absent result and an explicit false look
     * the same to callers.
     */
    @Element(name = "DeleteMsgResult", required = false)
    boolean isDeleted;

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
