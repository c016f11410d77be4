package com.gardafen.members.sdk.api.okhttp3;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import com.gardafen.members.sdk.api.okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;

/** A one-shot stream from the origin server to the client application. */
public abstract class ResponseBody implements Closeable {

    /** Returns the Content-Type header for this body. */
    public abstract MediaType contentType();

    /**
     * Returns the number of bytes in the body.
     */
    public abstract long contentLength();

    /** Returns a stream that reads the underlying response body. */
    public abstract BufferedSource source();

    private Charset charset() {
        MediaType contentType = contentType();
        // With no Content-Type, or one with no charset, text decodes as UTF-8.
        return contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
    }

    /**
     * Returns a new response body that reads from {@code source}.
     */
    public static ResponseBody create(final MediaType contentType, final long contentLength,
                                      final BufferedSource source) {
        if (source == null) throw new NullPointerException("source == null");
        return new ResponseBody() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                return contentLength;
            }

            @Override public BufferedSource source() {
                return source;
            }
        };
    }

    /** Returns a new response body that transmits {@code content}. */
    public static ResponseBody create(MediaType contentType, byte[] content) {
        // The whole array is buffered up front, so contentLength is exact.
        Buffer buffer = new Buffer().write(content);
        return create(contentType, content.length, buffer);
    }

    /**
     * Returns the response as a string decoded with the charset of the Content-Type header.
     */
    public final String string() throws IOException {
        BufferedSource source = source();
        try {
            // A leading byte order mark overrides the header charset. The source is closed
            // afterwards, so the body can be read as a string only once.
            return source.readString(Util.bomAwareCharset(source, charset()));
        } finally {
            Util.closeQuietly(source);
        }
    }

    /** Returns a stream for reading the underlying response body. */
    public final InputStream byteStream() {
        // The stream is not closed here; the caller must close it or the body.
        return source().inputStream();
    }

    /**
     * Closes the response body.
     */
    @Override public void close() {
        // The create bodies always return the same source, so this closes the one being read.
        Util.closeQuietly(source());
    }
}
