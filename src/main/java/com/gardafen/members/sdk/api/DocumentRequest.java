/*
 * Pairs a file with its MIME type; toString shows only the type, and mimeToExtension maps a MIME
 * type to a file extension.
 */
package com.gardafen.members.sdk.api;

import java.io.File;

public class DocumentRequest {
    public DocumentRequest(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }

    public File file;
    public String mimeType;

    @Override
    public String toString() {
        return "file type: " + mimeType;
    }

    /**
     * Unknown types fall back to "pdf", so "text/plain" gives "pdf"; mime must be non-null, since
     * a switch on a null String throws NullPointerException.
     */
    static String mimeToExtension(String mime) {
        String ext = "pdf";
        switch (mime) {
            case "application/pdf":
                ext = "pdf";
                break;
            case "image/png":
                ext = "png";
                break;
        }

        return ext;
    }
}
