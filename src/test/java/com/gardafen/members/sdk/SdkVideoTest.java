package com.gardafen.members.sdk;

import static com.gardafen.members.sdk.SdkTestSupport.awaitBanner;
import static com.gardafen.members.sdk.SdkTestSupport.awaitTop;
import static com.gardafen.members.sdk.SdkTestSupport.findText;
import static com.gardafen.members.sdk.SdkTestSupport.openDashboard;
import static com.gardafen.members.sdk.SdkTestSupport.tap;
import static com.gardafen.members.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.gardafen.members.sdk.controllers.PhotoCaptureController;
import com.gardafen.members.sdk.utils.WaitingRoomPollingService;
import com.melvilia.mybenefitswork.AppTestSupport;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A video visit from the dashboard's upcoming consult, on the OpenTok stand-in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkVideoTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.setUp();
        // the video service of the consult's session: the stand-in server's
        System.setProperty("opentok.api_url", app.getString(StringRes.defaultServerUrl).replaceFirst("/sdk/?$", "/opentok"));
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void upcomingConsultEntersTheVisitAndShowsTheProvidersStream() {
        // the member allows the camera and microphone
        activity = openDashboard(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        tap(activity, "Begin video visit");
        waitUntil(() -> activity.videoRoomController != null);
        // the session connected and handed over the provider's stream, shown under the controls
        ViewGroup room = activity.findViewById(ViewIds.videoContainer);
        ArrayList<View> buttons = new ArrayList<>();
        waitUntil(() -> room.getChildCount() > 0 && ((ViewGroup) room.getChildAt(0)).getChildCount() == 1);
        assertEquals("4101", String.valueOf(activity.videoRoomController.consultId));
        // the waiting room's poller finds the consult ready (consult_status)
        Intent polling = new Intent(app, WaitingRoomPollingService.class);
        Robolectric.buildIntentService(WaitingRoomPollingService.class, polling).create().get().onStartCommand(polling, 0, 1);
        waitUntil(() -> WaitingRoomPollingService.pendingConsultId == 4101);

        // during the visit: help, then a photo to upload, each over the call with the camera off
        room.findViewsWithText(buttons, "Help button.", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        waitUntil(() -> findText(activity.getWindow().getDecorView(), "Trouble with the video?") != null);
        buttons.clear();
        room.findViewsWithText(buttons, "Upload image button.", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        awaitTop(activity, PhotoCaptureController.class);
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
}
