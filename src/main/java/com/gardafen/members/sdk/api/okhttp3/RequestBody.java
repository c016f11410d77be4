package com.gardafen.members.sdk.api.okhttp3;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import com.gardafen.members.sdk.api.okhttp3.internal.Util;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Source;

/** Supplies the outgoing bytes of an HTTP request. */
public abstract class RequestBody {
    /** Returns the Content-Type header for this body. */
    public abstract MediaType contentType();

    /**
     * Returns the number of bytes that will be written by {@link #writeTo}.
     */
    public abstract long contentLength();

    /** Writes the content of this request to {@code sink}. */
    public abstract void writeTo(BufferedSink sink) throws IOException;

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(MediaType contentType, String content) {
        Charset charset = Util.UTF_8;
        // A null contentType encodes as UTF-8 and sends no Content-Type. A type without a charset
        // gets "; charset=utf-8" appended so the header matches the bytes.
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = Util.UTF_8;
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        byte[] bytes = content.getBytes(charset);
        return create(contentType, bytes);
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(final MediaType contentType, final ByteString content) {
        return new RequestBody() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                return content.size();
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(final MediaType contentType, final byte[] content) {
        // A null array throws NullPointerException here, before the null check in the overload.
        return create(contentType, content, 0, content.length);
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(final MediaType contentType, final byte[] content,
                                     final int offset, final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        Util.checkOffsetAndCount(content.length, offset, byteCount);
        // The array is not copied, so changes made to it before writeTo change what is sent.
        return new RequestBody() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                return byteCount;
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }

    /** Returns a new request body that transmits the content of {@code file}. */
    public static RequestBody create(final MediaType contentType, final File file) {
        if (file == null) throw new NullPointerException("file == null");

        return new RequestBody() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                // The length is read at call time, so it can differ from the bytes written later
                // if the file changes. A missing file reports 0.
                return file.length();
            }

            // Each call opens a fresh source and always closes it, so the body can be written more
            // than once.
            @Override public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
