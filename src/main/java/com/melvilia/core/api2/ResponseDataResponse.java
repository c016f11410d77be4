package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.ResponseData;

// used in API whose data field has ResponseData type
public class ResponseDataResponse extends BaseResponse {

    /**
     * Package-private, unlike most payload fields, but still bound to "data".
     */
    @SerializedName("data")
    ResponseData responseData;

    public ResponseData getResponseData() {
        return responseData;
    }
}
