// Stand-in for the OpenTok Android SDK (video; not served by a registry): plain do-nothing,
// no session ever connects and no video is sent or received.
package com.opentok.android;

public class OpentokError {
    private final int errorCode;
    private final String message;

    public OpentokError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
