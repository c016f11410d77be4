/*
 * Carries inbox counters and an optional error text from GetInboxInfoResult; every child is
 * optional, and strict = false skips unlisted ones.
 */
package com.melvilia.core.webservice.response.edoc;

import com.melvilia.core.api2.BaseResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetInboxInfoResult", strict = false)
public class EDocInboxInfoResult extends BaseResponse {

    /**
     * A missing TotalCount leaves 0, the same value as an empty inbox.
     */
    @Element(name = "TotalCount", required = false)
    private int totalCount;

    /**
     * Also defaults to 0 when UnreadCount is absent.
     */
    @Element(name = "UnreadCount", required = false)
    private int unReadCount;

    /**
     * Read from the lower-case errmsg element; null when none is sent.
     */
    @Element(name = "errmsg", required = false)
    private String errmsg;

    public String getErrmsg() {
        return errmsg;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public String toString() {
        // Example: TotalCount 5, UnreadCount 2 and no errmsg print
        // EDocInboxInfoResult{totalCount=5, unReadCount=2, errmsg='null'}.
        return "EDocInboxInfoResult{" +
                "totalCount=" + totalCount +
                ", unReadCount=" + unReadCount +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
