/*
 * Robolectric tests for the message compose screen that an eDoc call to action opens. setUp signs
 * in, clicks the call to action, takes the started PostQueriesActivity, and fills in the topic and
 * subject, so each test changes only the body and the attachments. One test attaches a gallery
 * picture and a camera picture and then sends. For the gallery it uses a media store provider
 * backed by temp files; for the camera it uses a capture activity registered with the package
 * manager. The other test leaves the body empty and expects a validation error.
 */
package com.melvilia.mybenefitswork.ui.edoc;

import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.ImagePickerDialogFragment;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Writing a new message from the eDoc call to action (Anna Berg), on its topics from the call to action. */
@RunWith(RobolectricTestRunner.class)
public class EDocComposeTest {
    private Application app;
    private PostQueriesActivity compose;

    @Before
    public void setUp() throws Exception {
        // Each test class gets a fresh application from the shared support, and signing in must
        // come before the call to action can be clicked.
        app = AppTestSupport.setUp();
        HomeActivity home = AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026");
        EDocTestSupport.clickEDoc(home, "eDoc");
        compose = AppTestSupport.startedScreen(app, PostQueriesActivity.class).get();
        Spinner topics = compose.findViewById(R.id.edoc_route_spinner);
        // The spinner's items come from the call to action's topics, so the loop finds
        // "Prescription" by its label and does not depend on a fixed index.
        for (int i = 0; i < topics.getCount(); i++) {
            if (topics.getItemAtPosition(i).equals("Prescription")) {
                topics.setSelection(i);
            }
        }
        ((EditText) compose.findViewById(R.id.edoc_subject)).setText("Refill while travelling");
    }

    /**
     * The server is shared by every test in the class and is stopped only once, after the last
     * test.
     */
    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void aMessageWithAPhotoFromTheGalleryAndOneFromTheCameraIsSent() throws Exception {
        // The provider is registered under the media store authority, so the content uri that
        // addPicture returns resolves through the app's resolver to the saved JPEG.
        EDocTestSupport.MediaStoreProvider mediaStore = EDocTestSupport.MediaStoreProvider.install();
        // Granting these permissions up front lets the screen's permission checks pass without a
        // runtime prompt that Robolectric would leave unanswered.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An implicit capture intent resolves only to an activity whose filter matches its action
        // and the DEFAULT category; without this registration, no camera would be found.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        ((EditText) compose.findViewById(R.id.edoc_body)).setText("Can I get a 90-day supply before my trip?");
        ViewGroup attachments = compose.findViewById(R.id.edoc_attachments);

        // Row 1 of the picker is the gallery, so the next started intent is expected to be
        // ACTION_PICK.
        pick(1);
        ShadowActivity.IntentForResult gallery = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // receiveResult delivers the result to the screen's onActivityResult with the content uri
        // of a solid blue 64×48 picture, which should add exactly one attachment view.
        shadowOf(compose).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(mediaStore.addPicture(picture(Color.BLUE))));
        assertEquals(1, attachments.getChildCount());

        pick(0);
        ShadowActivity.IntentForResult capture = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A capture intent without an output uri returns its thumbnail as a Bitmap under the
        // "data" extra, so the result is built that way and the attachment count rises to 2.
        shadowOf(compose).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.RED)));
        assertEquals(2, attachments.getChildCount());

        compose.findViewById(R.id.edoc_send).performClick();
        // Sending runs off the click, so the test polls until the activity finishes before it
        // reads the toast.
        waitFor(compose::isFinishing);
        assertEquals(compose.getString(R.string.post_message_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageWithoutABodyIsNotSent() {
        compose.findViewById(R.id.edoc_send).performClick();
        // Idling the main looper runs any work the click posted before the errors are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(compose.getString(R.string.err_message_invalid), ((EditText) compose.findViewById(R.id.edoc_body)).getError().toString());
        // The subject was filled in setUp, so only the body carries an error and nothing is sent.
        assertNull(((EditText) compose.findViewById(R.id.edoc_subject)).getError());
        assertFalse(compose.isFinishing());
    }

    /** Attach, then the picker's row: 0 the camera, 1 the gallery. */
    private void pick(int row) {
        compose.findViewById(R.id.edoc_attach).performClick();
        // The picker is a framework fragment, so its show transaction is committed here; otherwise
        // findFragmentByTag would not see it yet.
        compose.getFragmentManager().executePendingTransactions();
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out, so
        // the looper is idled first to let the RecyclerView bind its rows.
        shadowOf(Looper.getMainLooper()).idle();
        ImagePickerDialogFragment picker = (ImagePickerDialogFragment) compose.getFragmentManager().findFragmentByTag("ImagePicker");
        RecyclerView rows = picker.getDialog().findViewById(R.id.imagepicker_recycler);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Idling again lets the row click start the camera or gallery intent before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each source gets a solid 64×48 ARGB_8888 picture in its own colour, so the two attachments
     * differ.
     */
    private static Bitmap picture(int color) {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }
}
