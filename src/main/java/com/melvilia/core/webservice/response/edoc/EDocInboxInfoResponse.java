/*
 * Wraps the required GetInboxInfoResult of a GetInboxInfoResponse element and includes it in its
 * toString text.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetInboxInfoResponse")
public class EDocInboxInfoResponse {

    /**
     * Required, so reading fails if GetInboxInfoResult is missing.
     */
    @Element(name = "GetInboxInfoResult")
    private EDocInboxInfoResult inboxInfoResult;

    public EDocInboxInfoResult getInboxInfoResult() {
        return inboxInfoResult;
    }

    public void setInboxInfoResult(EDocInboxInfoResult inboxInfoResult) {
        this.inboxInfoResult = inboxInfoResult;
    }

    @Override
    public String toString() {
        // Uses EDocInboxInfoResult.toString, so the output shows the nested counts and errmsg.
        return "EDocInboxInfoResponse{" +
                "inboxInfoResult=" + inboxInfoResult +
                '}';
    }
}
