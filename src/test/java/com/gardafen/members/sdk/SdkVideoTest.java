package com.gardafen.members.sdk;

import static com.gardafen.members.sdk.SdkTestSupport.awaitBanner;
import static com.gardafen.members.sdk.SdkTestSupport.awaitScreen;
import static com.gardafen.members.sdk.SdkTestSupport.awaitTop;
import static com.gardafen.members.sdk.SdkTestSupport.findText;
import static com.gardafen.members.sdk.SdkTestSupport.openDashboard;
import static com.gardafen.members.sdk.SdkTestSupport.tap;
import static com.gardafen.members.sdk.SdkTestSupport.type;
import static com.gardafen.members.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.PhotoCaptureController;
import com.gardafen.members.sdk.controllers.PhotoController;
import com.gardafen.members.sdk.utils.WaitingRoomPollingService;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.opentok.android.PublisherKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A video visit from the dashboard's upcoming consult, on the OpenTok stand-in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkVideoTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.setUp();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void upcomingConsultEntersTheVisitAndShowsTheProvidersStream() {
        // the member allows the camera and microphone at the prompt
        activity = openDashboard(app);
        tap(activity, "Begin video visit");
        waitUntil(() -> activity.videoRoomController != null);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the session connected and handed over the provider's stream, shown under the controls
        ViewGroup room = activity.findViewById(ViewIds.videoContainer);
        ArrayList<View> buttons = new ArrayList<>();
        waitUntil(() -> room.getChildCount() > 1 && providersStreams(room).getChildCount() == 1);
        assertEquals("4101", String.valueOf(activity.videoRoomController.consultId));
        // the member's first camera frame brings in the room's buttons around the preview: hang up,
        // and mute (no switch camera, with one camera), with help and upload, shown in the room
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (String button : Arrays.asList("Hang up button.", "Mute button.", "Upload image button.", "Help button.")) {
            buttons.clear();
            room.findViewsWithText(buttons, button, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            assertEquals(button, 1, buttons.size());
            View shownButton = buttons.get(0);
            assertTrue(button + " alpha " + shownButton.getAlpha(), shownButton.getAlpha() > 0);
            int[] at = new int[2];
            shownButton.getLocationInWindow(at);
            float x = at[0] + shownButton.getWidth() / 2f;
            float y = at[1] + shownButton.getHeight() / 2f;
            assertTrue(button + " at " + x + "," + y, x > 0 && x < room.getWidth() && y > 0 && y < room.getHeight());
        }
        // the waiting room's poller finds the consult ready (consult_status)
        Intent polling = new Intent(app, WaitingRoomPollingService.class);
        Robolectric.buildIntentService(WaitingRoomPollingService.class, polling).create().get().onStartCommand(polling, 0, 1);
        waitUntil(() -> WaitingRoomPollingService.pendingConsultId == 4101);

        // during the visit: help over the call, with the camera off
        room.findViewsWithText(buttons, "Help button.", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        waitUntil(() -> findText(activity.getWindow().getDecorView(), "Trouble with the video?") != null);
        // system back closes help: the member is back in the visit, not asked to leave it
        activity.onBackPressed();
        waitUntil(() -> findText(activity.getWindow().getDecorView(), "Trouble with the video?") == null);
        assertNull(findText(activity.getWindow().getDecorView(), "leave this Video visit"));
        assertEquals(1, providersStreams(room).getChildCount());
        assertTrue(activity.videoRoomController != null);
    }

    @Test
    public void memberWhoLeavesBeforeAllowingTheCameraIsOutOfTheVisit() {
        activity = openDashboard(app);
        tap(activity, "Begin video visit");
        waitUntil(() -> activity.videoRoomController != null);
        // back at the camera and microphone prompt, before any session: the member confirms leaving
        activity.onBackPressed();
        waitUntil(() -> findText(activity.getWindow().getDecorView(), "leave this Video visit") != null);
        tap(activity, activity.getString(android.R.string.yes));
        // the visit's screen closes
        waitUntil(() -> activity.isFinishing());
    }

    @Test
    public void photoTakenDuringTheVisitIsUploadedToTheMembersPhotos() throws Exception {
        PhotoController photo = photoTakenDuringTheVisit();
        type(activity, "photoName", "Swollen ankle");
        photo.screen.fieldForFieldName("addToConsultButton").view.performClick();
        awaitScreen(activity, "ImageUploadComplete");
        assertTrue(findText(activity.getWindow().getDecorView(), "Your provider can see your photo now.") != null);
        // the server lists it among the member's photos
        JSONObject photos = (JSONObject) SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "screens/medical_info/photos", new HashMap<>(), false).second;
        assertTrue(photos.toString().contains("Swollen ankle"));
    }

    @Test
    public void photoThatCannotReachTheServerStaysToBeSentAgain() throws Exception {
        PhotoController photo = photoTakenDuringTheVisit();
        AppTestSupport.stopServer();
        photo.screen.fieldForFieldName("addToConsultButton").view.performClick();
        awaitBanner(activity, "Photo Failed to Upload");
        assertTrue(SdkTestSupport.top(activity) == photo && photo.screen.fieldForFieldName("addToConsultButton").view.isClickable());
    }

    @Test
    public void backFromShareAPhotoWithoutAPhotoReturnsToTheVisitWithTheMemberSeen() {
        shareAPhotoDuringTheVisit();
        assertFalse(publishesVideo());
        activity.onBackPressed();
        awaitScreen(activity, "MyGardafen");
        assertNull(findText(activity.getWindow().getDecorView(), "leave this Video visit"));
        assertTrue(activity.videoRoomController != null && publishesVideo());
    }

    /** Anna's visit, under way, and Share a photo opened from its upload button. */
    private void shareAPhotoDuringTheVisit() {
        activity = openDashboard(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(activity, "Begin video visit");
        ViewGroup room = activity.findViewById(ViewIds.videoContainer);
        ArrayList<View> buttons = new ArrayList<>();
        // the visit is under way (the session connected and the provider's stream is shown) before the member taps
        waitUntil(() -> room.getChildCount() > 1 && providersStreams(room).getChildCount() == 1);
        waitUntil(() -> {
            room.findViewsWithText(buttons, "Upload image button.", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !buttons.isEmpty();
        });
        buttons.get(0).performClick();
        awaitTop(activity, PhotoCaptureController.class);
    }

    /** In the visit, the upload screen's camera takes a picture; the photo modal that shows it. */
    private PhotoController photoTakenDuringTheVisit() throws Exception {
        shareAPhotoDuringTheVisit();
        tap(activity, "Add a photo");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);

        // the camera app writes the picture where the SDK asked it to
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.melvilia.mybenefitswork.gardafen.picturesprovider", output.getAuthority());
        try (OutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        PhotoController photo = awaitTop(activity, PhotoController.class);
        ImageView preview = (ImageView) photo.screen.fieldForFieldName("photoPreview").view;
        waitUntil(() -> preview.getDrawable() != null);
        return photo;
    }

    @Test
    public void sessionTheVideoServiceRefusesEndsTheVisitWithAnError() throws Exception {
        // Sam's visit: the token of its video session has expired (Sam is registered by the dashboard call)
        Gardafen gardafen = SdkTestSupport.initWithAppKey(app);
        SdkTestSupport.login(gardafen, SdkTestSupport.UNREGISTERED_TOKEN);
        SdkTestSupport.Result opened = new SdkTestSupport.Result();
        gardafen.openDashboard(opened);
        assertTrue(opened.await().success);
        activity = Robolectric.buildActivity(MainActivity.class, AppTestSupport.awaitStartedActivity(app)).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        tap(activity, "Begin video visit");
        awaitBanner(activity, "Error connecting to video call. Please try again later.");
        assertNull(activity.videoRoomController);
        assertEquals(0, ((ViewGroup) activity.findViewById(ViewIds.videoContainer)).getChildCount());
    }

    @Test
    public void memberIsSeenAgainOnceHelpOrThePhotoUploadOverTheVisitCloses() throws Exception {
        PhotoController photo = photoTakenDuringTheVisit();
        photo.screen.fieldForFieldName("addToConsultButton").view.performClick();
        awaitScreen(activity, "ImageUploadComplete");
        assertTrue(publishesVideo());
        // help over the call turns the member's camera off; back closes it and turns it on again
        ArrayList<View> buttons = new ArrayList<>();
        activity.findViewById(ViewIds.videoContainer).findViewsWithText(buttons, "Help button.", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        awaitScreen(activity, "ConsultationHelpModal");
        assertFalse(publishesVideo());
        activity.onBackPressed();
        awaitScreen(activity, "ImageUploadComplete");
        assertTrue(publishesVideo());
    }

    /**
     * The room's container of the provider's streams: the one under the controls (the room's last
     * child); the visit's status form, once shown, goes beneath both.
     */
    private static ViewGroup providersStreams(ViewGroup room) {
        return (ViewGroup) room.getChildAt(room.getChildCount() - 2);
    }

    /** Whether the visit sends the member's own video. */
    private boolean publishesVideo() {
        Object session = ReflectionHelpers.getField(activity.videoRoomController, "videoSession");
        return ((PublisherKit) ReflectionHelpers.getField(session, "publisher")).getPublishVideo();
    }
}
