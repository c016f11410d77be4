// Stand-in for the OpenTok Android SDK (video; not served by a registry): the error Session reports
// when the stand-in video server refuses a session or cannot be reached.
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
