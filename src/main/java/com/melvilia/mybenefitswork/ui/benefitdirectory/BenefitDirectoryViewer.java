/*
 * Shows a benefit directory PDF inside a WebView through the bundled PDF.js viewer page, first
 * downloading the file into the app's external Pictures directory unless a file with the same name
 * and the expected size is already there. onCreate reads the file name, URL and size from the
 * intent and checks that directory. It then either runs DownloadTask or loads the viewer directly;
 * the download path reaches loadPdfViewer only if FileDownloader has called onDownloadComplete by
 * the time the task finishes. Each method that builds the file path joins that directory with
 * fileName, so fileName must stay a bare name. The toolbar buttons share the file through a
 * FileProvider or close the screen.
 */
package com.melvilia.mybenefitswork.ui.benefitdirectory;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.support.helpers.FileDownloader;

import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.mybenefitswork.R;

import java.io.File;
import java.io.IOException;

public class BenefitDirectoryViewer extends BaseActivity implements FileDownloader.DownloadListener {

    @BindView(R.id.webview_benefit_viewer)
    WebView benefit_viewer;
    @BindView(R.id.benefitviewer_close)
    ImageView benefitviewer_close;
    @BindView(R.id.benefit_filename)
    TextView benefit_filename;
    @BindView(R.id.benefit_filedownload)
    ImageView benefit_filedownload;

    /**
     * Bare file name from the intent; it is also the on-disk name and, up to its first dot, the
     * displayed title.
     */
    private String fileName;
    private String fileUrl;
    /**
     * Absolute path of the local file, written by DownloadTask on its worker thread and by
     * onDownloadClick.
     */
    private String localFilePath = "";
    /**
     * Set by the FileDownloader callback; DownloadTask checks it after its background work to
     * decide whether to open the viewer.
     */
    private boolean downloadReady = false;
    /**
     * True when a file with this name already exists locally and its length equals fileSize, which
     * skips the download.
     */
    private boolean fileCached = false;
    /**
     * Expected size in bytes from the intent; when the extra is missing it keeps its default of 0,
     * so only an empty file would count as cached.
     */
    private long fileSize;

    /**
     * Rebuilds the path from fileName instead of relying on earlier state, then hands it to
     * shareFile, which only logs when the file is absent.
     */
    private void onDownloadClick(View view) {
        File myDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File myFile = new File(myDirectory, fileName);
        localFilePath = myFile.getAbsolutePath();
        shareFile(localFilePath);
    }

    /**
     * Routes the close button through onBackPressed, so a WebView with history steps back a page
     * instead of closing.
     */
    private void onCloseClick(View view) {
        onBackPressed();
    }

    private boolean pageStarted;

    private void loadPdfViewer() {
        try {
            // Title is the name up to the first dot, so 'plan.v2.pdf' shows 'plan'; a name without
            // a dot makes indexOf return -1, substring throws, and the catch leaves the title
            // unset.
            String filename = fileName.substring(0, fileName.indexOf("."));
            benefit_filename.setText(filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        benefit_viewer.getSettings().setUseWideViewPort(false);
        benefit_viewer.getSettings().setDisplayZoomControls(true);
        benefit_viewer.getSettings().setAllowFileAccess(true);
        benefit_viewer.getSettings().setAllowContentAccess(true);
        benefit_viewer.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        final String LOGTAG = "PdfWebViewClient";
        // This client only logs load errors and hides the progress dialog when a page finishes; it
        // does not block any navigation.
        benefit_viewer.setWebViewClient(new WebViewClient() {

            private void logWebError(int errorCode, String desc, String url) {

                Log.e(LOGTAG, "Error : " + errorCode + ", " + desc + " URL : " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides whichever indicator opened the viewer, the DownloadTask dialog or the one
                // from showProgress, once the viewer page has loaded.
                hideProgressDialog();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

                pageStarted = true;

            }

            // Older form of the error callback; both onReceivedError overloads and the HTTP error
            // callback funnel into logWebError.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                logWebError(errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                logWebError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString());
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; network URLs go to the
                // base class, whose default also returns false.
                if (URLUtil.isNetworkUrl(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);

                final Uri uri = request.getUrl();
                logWebError(error.getErrorCode(), error.getDescription().toString(), uri.toString());

            }
        });

        // allow javascript if need
        benefit_viewer.getSettings().setJavaScriptEnabled(true);

        // Allow access file:/// from the downloaded PDF or any files in webview
        benefit_viewer.getSettings().setAllowFileAccessFromFileURLs(true);
        // Keeps cross-origin access from file pages off, while file URLs may still read other file
        // URLs as the viewer page needs to open the PDF path.
        benefit_viewer.getSettings().setAllowUniversalAccessFromFileURLs(false);
        benefit_viewer.getSettings().setBuiltInZoomControls(true);
        benefit_viewer.setWebChromeClient(new WebChromeClient());

        // file should be accessible in folder
        File myDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File myFile = new File(myDirectory, fileName);

        // Passes the PDF's absolute path in the viewer's file query parameter; Uri.encode keeps
        // '/' but escapes other reserved characters, so 'My Plan.pdf' becomes 'My%20Plan.pdf', and
        // the fragment asks PDF.js to fit the page width.
        benefit_viewer.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(myFile.getAbsolutePath(), "/") + "#zoom=page-width");
    }

    @Override
    public void onTimeout() {
        // A FileDownloader timeout shows a failure alert, and the viewer is not loaded.
        showAlertDialog(getString(R.string.directory_file_failed));
    }

    @Override
    public void onDownloadComplete() {
        // Only raises the flag; the viewer is opened by DownloadTask.onPostExecute, and only if
        // the flag is already set by then.
        downloadReady = true;
    }

    /**
     * Shares the file at pathFile as a PDF through ACTION_SEND with a content URI, so the
     * receiving app can read it without a raw file path.
     */
    public void shareFile(String pathFile) {
        File filelocation = new File(pathFile);
        // The authority must match a declared FileProvider, and getUriForFile throws
        // IllegalArgumentException for a path outside that provider's configured roots.
        Uri path = FileProvider.getUriForFile(this, "com.melvilia.mybenefitswork.fileprovider", filelocation);
        if (filelocation.exists()) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
            sharingIntent.setType("application/pdf");
            try {

                startActivity(sharingIntent);
            } catch (ActivityNotFoundException e) {
                // No installed app can handle the share intent; the failure is only logged.
                LogUtils.logInfo("", e.getMessage());
            }
        } else {
            Log.i("DEBUG", "File doesn't exist");
        }

    }

    @Override
    public void onBackPressed() {
        // With WebView history, back clears the cache and steps back a page; otherwise the
        // activity finishes through the base handler and clearSessionData runs after it.
        if (benefit_viewer.canGoBack()) {
            benefit_viewer.clearCache(true);
            //This goes back to the last viewed webpage
            benefit_viewer.goBack();
        } else {
            super.onBackPressed();
            clearSessionData();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewbenefitdirectorydoc);
        ButterKnife.bind(this);
        fileName = getIntent().getStringExtra("BenefitDirectoryFileName");
        if (fileName != null) {
            // Keeps only the last path segment, so 'docs/plan.pdf' becomes 'plan.pdf' and the file
            // lands directly in the Pictures directory.
            fileName = new File(fileName).getName();
        }
        fileUrl = getIntent().getStringExtra("BenefitDirectoryFileURL");
        fileSize = getIntent().getLongExtra("BenefitDirectoryFileSize", fileSize);
        // Cache check: a file with the same name counts as cached only if its length matches the
        // expected size, e.g. 52000 bytes on disk against 52000 expected.
        File myDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (myDirectory != null) {
            for (File file : myDirectory.listFiles()) {
                if (file.getName().equals(fileName)) {
                    long length = file.length();
                    fileCached = fileSize == length;
                    break;
                }
            }
        }
        // Nothing is loaded while offline, even when the file is cached.
        if (isNetworkConnected()) {
            if (!fileCached) {
                new DownloadTask().execute(fileUrl, fileName);
            } else {
                // Cached files skip DownloadTask and its dialog, so the progress indicator is
                // shown here before the viewer loads.
                showProgress();
                loadPdfViewer();
            }
        }
        // Set up click listeners
        benefit_filedownload.setOnClickListener(button_view -> {
            onDownloadClick(button_view);
        });
        benefitviewer_close.setOnClickListener(button_view -> {
            onCloseClick(button_view);
        });
    }

    /**
     * The inner AsyncTask keeps a reference to the activity to reach its fields and dialogs; the
     * lint warning about that reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download starts; onPageFinished hides this dialog
            // later.
            showProgressDialog(getString(R.string.file_downloading));
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground returns; if onDownloadComplete has not
            // fired yet, the viewer stays unopened.
            if (downloadReady) {
                loadPdfViewer();
            }
        }

        protected Void doInBackground(String... args) {
            // Arguments are positional, URL first and file name second, matching the execute call
            // in onCreate.
            String uri = args[0];
            String fileName = args[1];
            File myDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File myFile = new File(myDirectory, fileName);
            localFilePath = myFile.getAbsolutePath();
            try {
                // Creates an empty target file first; a failure is only printed, and the download
                // is still attempted.
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The activity is registered as the listener before the download starts, so onTimeout
            // and onDownloadComplete reach this instance.
            FileDownloader.setCallback(BenefitDirectoryViewer.this);
            FileDownloader.downloadFile(uri, myFile);
            return null;
        }

    }
}
