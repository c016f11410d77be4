/*
 * Request body registering a device: its id, a platform string and a push token, sent under
 * deviceId, platForm and pushToken. The pushToken field is separate from the inherited auth token.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class DeviceRegistrationRequest extends BaseRequest {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("platForm")
    private String platForm;

    @SerializedName("pushToken")
    private String pushToken;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
