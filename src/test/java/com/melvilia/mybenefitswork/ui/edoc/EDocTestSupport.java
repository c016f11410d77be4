/*
 * Helpers for the eDoc tests. clickEDoc builds a call to action from JSON with three topics and
 * passes it to CTAHandler as if it came from the dashboard. MediaStoreProvider replaces the media
 * store content provider with one backed by temp files. insert creates a file and registers an
 * output-stream supplier for its uri, so writes through the resolver land in that file. addPicture
 * calls insert and then writes a JPEG into the newest file. query maps a uri's id back to the
 * file's path.
 */
package com.melvilia.mybenefitswork.ui.edoc;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.melvilia.core.model.CTA;
import com.melvilia.mybenefitswork.helper.CTAHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Opens eDoc by its call to action and stands in for the device's media store. */
final class EDocTestSupport {
    /**
     * The class holds only static helpers and is never instantiated.
     */
    private EDocTestSupport() {
    }

    /** Clicks an eDoc call to action ("eDoc" or "eDocInbox") with its topics. */
    static void clickEDoc(FragmentActivity host, String type) {
        // The JSON is built by concatenation, so type must not contain quotes. The topics "General
        // question", "Prescription" and "Billing" carry values 1, 2 and 3, and the routing test
        // reads the first of them back.
        CTA cta = new Gson().fromJson("{\"type\":\"" + type + "\",\"benefitCode\":\"EDOC\",\"benefitName\":\"Ask a doctor\","
                + "\"customValues\":[{\"key\":\"General question\",\"value\":\"1\"},{\"key\":\"Prescription\",\"value\":\"2\"},"
                + "{\"key\":\"Billing\",\"value\":\"3\"}]}", CTA.class);
        // CTAHandler gets the host's support fragment manager, so any dialog it shows belongs to
        // that activity.
        new CTAHandler(host, host.getSupportFragmentManager(), CTAHandler.CTAFrom.DASHBOARD).onCtaClicked(cta);
    }

    /** The device's media store: pictures kept as files, found by their content uri. */
    static final class MediaStoreProvider extends ContentProvider {
        /**
         * A file's position in this list is its id minus 1; files are only ever added, so ids stay
         * stable for the provider's lifetime.
         */
        private final List<File> files = new ArrayList<>();

        static MediaStoreProvider install() {
            // Robolectric creates the provider, attaches it to a context and registers it under
            // the media store authority, so resolver calls for that authority reach it.
            return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        /** A picture in the gallery, as the gallery app hands it back. */
        Uri addPicture(Bitmap picture) throws IOException {
            // insert appends a new file, so the last file in the list is the one that belongs to
            // the returned uri.
            Uri uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            try (OutputStream out = new FileOutputStream(files.get(files.size() - 1))) {
                // The picture is written as a JPEG at quality 90 and the stream is closed before
                // the uri is returned.
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File file;
            try {
                // Each picture gets its own temp file; a failure to create one is rethrown
                // unchecked, because insert cannot declare IOException.
                file = File.createTempFile("IMG_", ".jpg");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.add(file);
            // The id is the list size after the add, so the first picture gets id 1 and the second
            // gets id 2.
            Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
            // The shadow resolver returns a new stream to this file whenever the app opens an
            // output stream for the uri.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(picture, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return picture;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            // parseId reads the uri's trailing number, so id 2 gives files.get(1); an id never
            // handed out throws IndexOutOfBoundsException.
            long id = ContentUris.parseId(uri);
            // The cursor has one row with the id and the DATA column, which holds the file's
            // absolute path.
            cursor.addRow(new Object[] {id, files.get((int) id - 1).getAbsolutePath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates change nothing and report one row.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes remove nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a JPEG, matching what insert writes.
            return "image/jpeg";
        }
    }
}
