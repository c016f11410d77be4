/*
 * Streams a file from disk as an image/jpeg request body and tells a listener, after each chunk,
 * how many bytes have been written so far.
 */
package com.gardafen.members.sdk.model;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class JpegFileRequestBody extends RequestBody {

  public interface ProgressListener {
    void transferred(long num);
  }

  private final File file;
  private final ProgressListener listener;

  private static final int BUFFER_SIZE = 1024;

  public JpegFileRequestBody(String filePath, ProgressListener listener) {
    this.file = new File(filePath);
    this.listener = listener;
  }

  @Override
  public long contentLength() {
    return file.length();
  }

  @Override
  public MediaType contentType() {
    return MediaType.parse("image/jpeg");
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    Source source = null;

    try {
      source = Okio.source(file);

      long total = 0;
      long read;

      // Each pass moves at most 1024 bytes into the sink and flushes it before reporting the
      // running total. A 2500-byte file read in full chunks reports 1024, then 2048, then 2500.
      // The listener is called with no null check.
      while ((read = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
        total += read;
        sink.flush();

        this.listener.transferred(total);
      }

    }
    finally {
      Util.closeQuietly(source);
    }
  }
}
