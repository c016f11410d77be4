package com.gardafen.members.sdk.api;

/**
 * API Error response. Holds the code and message of an error returned by the backend.
 */
public final class ApiError {

    /**
     * The HTTP status for server errors, or 500 for failures raised on the device.
     */
    public int code;
    public String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }
    /**
     * @return The error message
     */
    public String toString() {
        return "Error: " + "Code: " + code + " Message: " + message;
    }

}
