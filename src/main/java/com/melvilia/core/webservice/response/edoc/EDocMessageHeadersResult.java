/*
 * Collects the message header entries that sit directly under GetMessageHeadersResult into a list.
 */
package com.melvilia.core.webservice.response.edoc;

import com.melvilia.core.api2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetMessageHeadersResult")
public class EDocMessageHeadersResult extends BaseResponse {

    /**
     * Inline, so header elements appear with no wrapper element. The list starts empty, and the
     * setter can replace it with any list, null included.
     */
    @ElementList(inline = true)
    List<EDocMessageHeader> eDocMessageHeaderList = new ArrayList<>();

    public List<EDocMessageHeader> geteDocMessageHeaderList() {
        return eDocMessageHeaderList;
    }

    public void seteDocMessageHeaderList(List<EDocMessageHeader> eDocMessageHeaderList) {
        this.eDocMessageHeaderList = eDocMessageHeaderList;
    }
}
