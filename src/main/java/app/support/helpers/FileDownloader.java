/*
 * Downloads a URL into a file on the calling thread with blocking HttpURLConnection I/O. The
 * outcome goes to one static listener shared by every call, so setCallback must run first: both
 * the success path and fail dereference it. The body is copied in chunks, the file is closed, and
 * then onDownloadComplete fires. Any IOException routes to fail, which closes and deletes a partly
 * written file and calls onTimeout.
 */
package app.support.helpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class FileDownloader {

    public interface DownloadListener {
        void onTimeout();
        void onDownloadComplete();
    }

    /**
     * Static, so a later setCallback replaces the listener for every download, including one
     * already running.
     */
    private static DownloadListener callback;

    /*
     * Downloads fileURL into the given file and reports completion or a timeout to the callback
     * */
    public static void downloadFile(String fileURL, File directory) {

        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(fileURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Each read may block up to 4 seconds and the connect up to 15 seconds; exceeding
            // either throws SocketTimeoutException.
            urlConnection.setReadTimeout(4000);
            urlConnection.setConnectTimeout(15000);

            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            // The second argument is opened as the output file, truncating any existing content.
            // It is opened only after the connection succeeds, so a failed connect creates no
            // file.
            fileOutputStream = new FileOutputStream(directory);
            int totalSize = urlConnection.getContentLength();

            byte[] buffer = new byte[1024*1024];
            int bufferLength = 0;

            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }

            fileOutputStream.close();
            callback.onDownloadComplete();
        } catch (FileNotFoundException e) {
            // getInputStream throws FileNotFoundException for HTTP statuses such as 404, and
            // FileOutputStream throws it when the target cannot be opened.
            e.printStackTrace();
            fail(fileOutputStream, directory);
        } catch (SocketTimeoutException st) {
            // Every failure, not only a timeout, is reported to the listener through onTimeout,
            // and any partly written file is removed.
            fail(fileOutputStream, directory);
            st.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            fail(fileOutputStream, directory);
        } catch (IOException e) {
            e.printStackTrace();
            fail(fileOutputStream, directory);
        }
    }

    /**
     * The target is deleted only when the stream was opened, so an error before opening leaves any
     * existing file untouched.
     */
    private static void fail(FileOutputStream out, File target) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            target.delete();
        }
        callback.onTimeout();
    }

    public static void setCallback(DownloadListener listener) {
        callback = listener;
    }
}
