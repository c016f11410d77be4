/*
 * Runs a video visit on top of the base video controller. onStart reads the consult id and its
 * video credentials, asks for camera and microphone permission, then builds a VideoCallManager
 * session, starts the waiting-room polling service and wires the call's buttons. Status broadcasts
 * from that service update the status text and end the visit once the consult is completed or
 * cancelled. Help and image-upload screens are pushed over the call, with the room hidden and the
 * member's video paused until onOverlayDismissed. leaveVisit and endVisit tear the visit down,
 * unregistering the status receiver and, except when a standalone activity is simply finished,
 * clearing shared SdkState flags such as loggedIn.
 */
package com.gardafen.members.sdk.controllers;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ThemeAttrs;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.internal.SessionCredentials;
import com.gardafen.members.sdk.internal.StringLocalizer;
import com.gardafen.members.sdk.internal.VideoCallManager;
import com.gardafen.members.sdk.internal.VideoEventListener;
import com.gardafen.members.sdk.internal.VideoLogger;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.ItemSelectionCallback;
import com.gardafen.members.sdk.utils.Listener;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.WaitingRoomPollingService;
import com.gardafen.members.sdk.views.ChoiceFieldView;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FormButtonView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Controller to handle a video visit
 */
public final class VideoVisitController2 extends VideoVisitController {

    // the current overlay screen that is showing, to manage only one at a time
    private String overlayScreenName;
    // the form layout for ongoing info
    private LinearLayout contentLayout2;
    /**
     * The choice field in the ongoing-info form; scrolling it asks the session to show its
     * controls again.
     */
    private ChoiceFieldView scrollView;
    // first child screen, shown as the ongoing info form
    private Screen screen2;
    // status text updated by the polling service
    private TextView statusText;
    /**
     * Default color for the leave-confirmation button, replaced by the first child screen's
     * barColor when that is non-empty.
     */
    private String barColorName = "purple";

    /**
     * Set true in onStart and false again when the call connects or the visit ends.
     */
    public boolean inCall;
    /**
     * onSelected is called when the form is built or the visit ends. When it is a FormButtonView,
     * its spinner is hidden once the session is ready.
     */
    public Listener loadingIndicator;

    // Created in onStart()
    private VideoCallManager videoSession;
    /**
     * Looked up by name in setupVisitHandlers; it stays null when the screen does not exist, and
     * then no upload button is added.
     */
    private Screen imageUploadScreen;
    /**
     * Looked up the same way; when it is null the help button is not added.
     */
    private Screen consultationHelpScreen;
    // listens for status updates from the polling service
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null) {
                return;
            }

            Bundle b = intent.getExtras();
            String status = b.getString("status_text");
            // getInt gives 0 when the extra is missing, so such a broadcast never matches a real
            // consult and is dropped below.
            int consultId = b.getInt("consultation_id");
            String consultStatus = b.getString("consult_status");

            // ignore updates for other consults
            if (consultId != VideoVisitController2.this.consultId) {
                // The comparison is against this controller's consultId, set in onStart.
                return;
            }

            if (status != null && statusText != null) {
                statusText.setText(status);
                statusText.setContentDescription(status);

                // The consult status is saved only when there is text and a status view to show
                // it.
                SdkState.putStringPref("pref_consult_status", consultStatus);
            }

            // Matched case-insensitively, so "COMPLETED" also ends the visit.
            if (consultStatus != null &&
                    (consultStatus.equalsIgnoreCase("Completed") || consultStatus.equalsIgnoreCase("Cancelled"))) {

                // Null means no extra step runs before the visit state is reset.
                leaveVisit(null);
             }
        }
    };

    /**
     * Runs allowed if camera and microphone permissions are granted, otherwise requests them
     * @param allowed run when the permissions are granted
     * @param cancelled run when a permission is denied
     */
    private void runIfPermissionsGranted(Runnable allowed, Runnable cancelled) {
        // Below Android M, permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            allowed.run();
        } else if (hasCameraPermissions()) {
            allowed.run();
        } else if (!activity.hasPermissionCallback()) {
            // prompt if permissions are required
            activity.setPermissionCallback(new ItemSelectionCallback() {
                @Override
                public void onItemSelected(int requestCode, String[] permissions, int[] grantResults) {
                    // prompt should have been hidden by now
                    activity.launchingExternal = false;

                    // 56789 is the request code passed to requestPermissions below; results for
                    // any other code are ignored.
                    if (requestCode == 56789) {
                        boolean allGranted = true;
                        // One denied result is enough to cancel. An empty result array leaves
                        // allGranted true.
                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                allGranted = false;
                            }
                        }

                        if (allGranted) {
                            allowed.run();
                        } else {
                            cancelled.run();

                            if (!AppUtils.isSdkStandalone()) {
                                activity.showErrorBanner(SdkState.baseHelper.getLocalizedString("Required permission denied"));
                            }
                        }
                    }
                }
            });

            // Set before the prompt appears and cleared in the callback above.
            activity.launchingExternal = true;
            // show prompts
            activity.requestPermissions(
                    new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    56789);
        }
    }

    /**
     * Finish the current video call and return cleanly to a non-video state
     *
     * @param success run before the state is reset
     */
    private void finishVideoVisit(final Runnable success) {
        // Unregistered first so that a late status broadcast cannot call leaveVisit again during
        // teardown.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(statusReceiver);
        // A standalone activity is simply finished; the success runnable and the state reset below
        // are skipped.
        if (AppUtils.isSdkStandalone() && AppUtils.isStandaloneActivity(activity)) {
            activity.finish();
            activity.overridePendingTransition(ThemeAttrs.transitionAnim, ThemeAttrs.transitionAnim);
        } else {
            if (success != null) {
                success.run();
            }
            // success runs before the shared state is cleared, so it still sees the visit as
            // active.
            context.videoRoomController = null;
            SdkState.loggedIn = false;
            activity.onUserTouchUp();
            inCall = false;
            SdkState.debugEnabled = true;
        }

    }

    private void onLeaveButtonClicked(View v) {
        confirmLeaveVisit();
    }

    private void onImageUploadClicked(View v) {
        // A fresh controller is loaded for each tap, and member_id is copied so the upload screen
        // targets the same member.
        ScreenController c = Screen.loadScreenByName(context, imageUploadScreen.name);
        if (requestParams.params.containsKey("member_id")) {
            c.requestParams.params.put("member_id", requestParams.params.get("member_id"));
        }
        // Recording the owner lets only this screen's dismissal hide the overlay again.
        overlayScreenName = imageUploadScreen.name;
        setOverlayVisible(true);
        activity.navigationController.getCurrentNavigator().pushScreen(c, true);
        // The member's camera stops publishing while the screen covers the call.
        videoSession.setPublishVideo(false);
        setCallShown(false);
    }

    private void onConsultationHelpClicked(View v) {
        ScreenController c = context.createControllerByName(consultationHelpScreen.osController);
        // If no controller exists for the help screen's osController, the tap does nothing.
        if (c == null) {
            return;
        }
        c.screen = consultationHelpScreen;
        overlayScreenName = c.screen.name;
        setOverlayVisible(true);
        activity.navigationController.getCurrentNavigator().pushScreen(c, true);
        videoSession.setPublishVideo(false);
        setCallShown(false);
    }

    /**
     * The room is drawn above the screens' host, so a screen the visit pushes over the call (help,
     * Share a photo) would open unseen under it: the room steps aside while such a screen covers
     * the call, as the member's video does, and shows again when the member's video does.
     */
    private void setCallShown(boolean shown) {
        // INVISIBLE keeps the container's layout space, so the room comes back in the same place.
        activity.findViewById(ViewIds.videoContainer).setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    private void setOverlayVisible(boolean visible) {
        // A null screen name makes a hide unconditional.
        setOverlayVisibility(visible, null);
    }

    private void setOverlayVisibility(boolean visible, String screenName) {
        // With no root view there is nothing to show, hide or offset.
        if (SdkState.rootView == null) {
            return;
        }

        if (visible) {
            SdkState.rootView.setVisibility(View.VISIBLE);
            // The navigation host is pushed down by the root view's height so that pushed screens
            // appear below it.
            int h = SdkState.rootView.getLayoutParams().height;
            ((ViewGroup.MarginLayoutParams)activity.navigationHost.getLayoutParams()).topMargin = h;
        } else {
            // Hides only when no screen name is given, when no owner is recorded, or when the name
            // matches the owner.
            if (screenName != null && overlayScreenName != null && !screenName.equals(overlayScreenName)) {
                // only the screen that opened the overlay may hide it
                return;
            }
            SdkState.rootView.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams)activity.navigationHost.getLayoutParams()).topMargin = 0;
            // Clears the owner so the next overlay can claim it.
            overlayScreenName = null;
        }
    }

    /**
     * Build the layout for the ongoing consult info
     */
    private void buildFormLayout() {
        // The indicator is signalled even when there is no child screen to build a form from.
        if (loadingIndicator != null) {
            loadingIndicator.onSelected();
        }

        float scale = activity.getResources().getDisplayMetrics().density;

        // screen2 is set only after permissions are granted and when the screen has at least one
        // child.
        if (screen2 == null) {
            return;
        }
        contentLayout2 = new LinearLayout(context);
        contentLayout2.setOrientation(LinearLayout.VERTICAL);
        contentLayout2.setBackgroundColor(Color.WHITE);
        // Starts fully transparent and is faded in after its first layout.
        contentLayout2.setAlpha(0);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout2.setLayoutParams(layoutParams);

        // inject into publisher view layout
        videoSession.setOverlayView(contentLayout2);

        for (FormField field : screen2.fields) {
            // Fields whose params contain TDFieldOptionIgnore are left out of the overlay.
            if (field.params.contains("TDFieldOptionIgnore")) {
                continue;
            }

            // Margins can be adjusted only after addField has created the field's view.
            addField(contentLayout2, null, field);

            // margins don't exist if custom view
            if (field.view == null || !(field.view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                continue;
            }


            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) field.view.getLayoutParams();
            // fix margins & styling
            if (field.name.equals("gardafenLogo")) {

                // 20 density-independent pixels converted to pixels: at a density of 2.0 this is
                // 40.
                margins.topMargin = Math.round(20 * scale);
            } else if (field.name.equals("consultStateText") &&
                        field.view instanceof TextView) {

                // Kept so the status receiver can write broadcast updates into this view.
                statusText = (TextView) field.view;
                statusText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                statusText.setText(SdkState.baseHelper.getLocalizedString("Loading your visit status..."));
                statusText.setContentDescription(SdkState.baseHelper.getLocalizedString("Loading your visit status..."));

                // move focus on to the publisher view
                if (videoSession != null) {
                    // Forward and down focus go from the status text to the publisher view.
                    int vid = videoSession.getPublisherViewId();

                    statusText.setNextFocusForwardId(vid);
                    statusText.setNextFocusDownId(vid);
                }

                // Pointing left and up at itself keeps focus from leaving the status text in those
                // directions.
                statusText.setNextFocusLeftId(statusText.getId());
                statusText.setNextFocusUpId(statusText.getId());

                // hide the tip title from accessibility and focus the status text
                activity.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 800 ms later. childScreens.get(0) is the same screen as screen2.
                        FormField titleField = screen.childScreens.get(0).fieldForFieldName("tipTitle");
                        if (titleField != null && titleField.view != null) {
                            titleField.view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        }
                        statusText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }, 800);

                margins.topMargin = Math.round(20 * scale);
                margins.bottomMargin = 0;
            } else if (field.view instanceof ChoiceFieldView) {
                scrollView = (ChoiceFieldView) field.view;
                scrollView.setOnScrollListener(new ChoiceFieldView.OnScrollListener() {
                    @Override
                    public void onScrolled() {
                        // scrolling the overlay shows the controls again
                        if (!videoSession.isEndRequested()) {
                            videoSession.expandControlsRequest();
                        }
                    }
                });
            }
        }

        // The fade runs on the first layout change only, because the listener removes itself.
        contentLayout2.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // fade into view a little more gracefully
                final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                // Alpha goes from 0 to 1 over 750 ms.
                animator.setDuration(750);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        contentLayout2.setAlpha((Float) animation.getAnimatedValue());
                    }
                });
                animator.start();

                // stop listening after first event
                contentLayout2.removeOnLayoutChangeListener(this);
            }
        });
    }




    /**
     * Start the ongoing visit polling service to get updates
     */
    private void startWaitingRoomPolling(){
        // The consult id and start time are stored as preferences before the service is started.
        SdkState.putLongPref("pref_consult_id", consultId);
        Intent intent = new Intent(activity, WaitingRoomPollingService.class);
        SdkState.putLongPref("pref_waiting_room_polling_start", System.currentTimeMillis());
        activity.startService(intent);
        // Registered after the service starts; unregistered when the visit ends or the view is destroyed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(statusReceiver,
                new IntentFilter("consult_status_intent"));
    }

    private void setupVisitHandlers() {
        // In standalone mode, success is reported to the host's callback once the session exists.
        if (AppUtils.isSdkStandalone()) {
            if (SdkState.gardafenCallback != null) {
                SdkState.gardafenCallback.onSuccess();
            }
        }
        if (loadingIndicator instanceof FormButtonView) {
            ((FormButtonView) loadingIndicator).hideSpinner();

            // share the spinner position with the video session
            VideoCallManager.setSharedOffsets(((FormButtonView) loadingIndicator).getSpinnerCenterLocation());

            // debugEnabled is switched off only when the indicator is a FormButtonView; the end
            // paths set it back to true.
            SdkState.debugEnabled = false;

        }

        // Called with no screen name, so the overlay is always hidden at this point.
        setOverlayVisible(false);

        SdkState.loggedIn = true;

        // leave button asks for confirmation
        videoSession.setHangupListener(this::onLeaveButtonClicked);

        // image upload button, only if the screen exists
        imageUploadScreen = SdkState.sessionManager.findScreenByName("ImageUploadInfo");
        if (imageUploadScreen != null) {
            videoSession.addUploadButton(this::onImageUploadClicked);
        }

        // consultation help button, only if the screen exists
        consultationHelpScreen = SdkState.sessionManager.findScreenByName("ConsultationHelpModal");
        if (consultationHelpScreen != null) {
            videoSession.addHelpButton(this::onConsultationHelpClicked);
        }
    }

    /**
     * Confirm that the user wants to leave video visit
     */
    private void confirmLeaveVisit() {
        // The modal gets a single "yes" item, colored with barColorName. The "no" string is passed
        // separately to showModal.
        ArrayList<FormField> listItems = new ArrayList<>();
        FormField leave = new FormField();
        leave.title = activity.getString(android.R.string.yes);
        leave.color = barColorName;
        leave.image = "icn-ok";
        leave.clickActionListener = new FieldConsumer() {
            @Override
            public void bind(FormField field) {
                // The modal is dismissed before teardown starts.
                activity.dismissModal(true);
                leaveVisit(null);
            }
        };
        listItems.add(leave);

        activity.showModal(null, null, SdkState.baseHelper
                .getLocalizedString("Are you sure you want to leave this Video visit?"),
                activity.getString(android.R.string.no), listItems, false, null);
    }

    private void showErrorAndLeave() {
        // Takes the error path: it shows the banner and, in standalone mode, reports onError.
        endVisit(true);
    }

    private void endVisit(boolean showError) {
        // Unregistered first so that no status broadcast arrives during teardown.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(statusReceiver);

        if (showError) {
            activity.showErrorBanner(SdkState.baseHelper
                    .getLocalizedString("Error connecting to video call. Please try again later."));
        }

        if (loadingIndicator != null) {
            loadingIndicator.onSelected();
        }
        // The root view and overlay view are shown again to cover the ended call.
        setOverlayVisible(true);
        activity.overlayView.setVisibility(View.VISIBLE);

        SdkState.loggedIn = false;
        activity.onUserTouchUp();
        context.videoRoomController = null;
        inCall = false;
        SdkState.debugEnabled = true;

        // Unlike finishVideoVisit, the state above is reset in standalone mode too. The activity
        // is finished only when it is the standalone activity, while onError(-1, "") is sent
        // whenever a callback is set.
        if (AppUtils.isSdkStandalone()) {
            if (AppUtils.isStandaloneActivity(activity)) {
                activity.finish();

            }
            if (SdkState.gardafenCallback != null) {
                SdkState.gardafenCallback.onError(-1, "");

            }
        }
    }

    /**
     * UI callbacks
     */

    @Override
    public void onPause() {
        super.onPause();

        if (videoSession != null) {
            // The session is paused only after it has been built; before that, videoSession is
            // null.
            videoSession.pauseSession();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // continue with session if all required permissions are granted
        runIfPermissionsGranted(new Runnable() {
            @Override
            public void run() {
                if (videoSession != null) {
                    videoSession.resumeSession();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                leaveVisit(null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Also unregistered here so a destroyed view does not keep receiving status broadcasts.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(statusReceiver);
        // clear out anything reacting to events, etc
        if (contentLayout2 != null) {
            for (int i = 0; i < contentLayout2.getChildCount(); i++) {
                View v = contentLayout2.getChildAt(i);
                if (v instanceof FormFieldView) {
                    ((FormFieldView) v).reset();
                }
            }
        }
    }

    /**
     * Leave the video visit and return to the same state
     *
     * @param success Method to run once the call has ended
     */
    public void leaveVisit(final Runnable success) {
        // The visit is torn down after endCall reports back; with no session, it is torn down
        // at once.
        activity.overlayView.setVisibility(View.VISIBLE);
        // The root view and overlay are shown while the call ends, before finishVideoVisit resets
        // state.
        SdkState.debugEnabled = false;
        setOverlayVisible(true);
        if (videoSession != null) {
            // finishVideoVisit runs only from endCall's callback, so teardown waits for the
            // session to report the end.
            videoSession.endCall(new Runnable() {
                @Override
                public void run() {
                    finishVideoVisit(success);
                }
            });
        } else {
            finishVideoVisit(success);
        }
    }


    @Override
    public void onStart() {
        inCall = true;

        // The video container must be a FrameLayout; it becomes the session's root layout below.
        FrameLayout rootLayout = (FrameLayout) activity.findViewById(ViewIds.videoContainer);
        // a visit that ended while a screen covered the call left the room aside
        setCallShown(true);
        // -1 marks a consult id that could not be found, and that case is handled further down.
        consultId = parseConsultId();

        FormField titleField = screen.childScreens.get(0).fieldForFieldName("tipTitle");
        if (titleField != null && titleField.view != null) {
            // Tell accessibility not to focus this yet
            titleField.view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        Logger.debug(this, "consultId: " + consultId);
        if (consultId != -1L) {
            if (AppUtils.isSdkStandalone()) {
                // Standalone mode records the consult id in pinState as an int.
                SdkState.pinState = (int) consultId;
            }

            // Each missing piece (consult id, auth details, credentials) logs its own error and
            // takes the error path.
            final JSONObject videoAuthDetails = findVideoAuthDetails(consultId);
            if (videoAuthDetails != null) {
                final SessionCredentials creds = SessionCredentials.fromJson(videoAuthDetails);

                // check if we have options
                if (creds != null) {

                    // build the stuff we need after permissions are granted
                    runIfPermissionsGranted(new Runnable() {
                        @Override
                        public void run() {
                            int primaryColor = ColorUtils.getPrimaryColor(context);

                            if (screen.childScreens.size() > 0) {
                                // first child is the form for ongoing info
                                screen2 = screen.childScreens.get(0);

                                // An empty barColor keeps the theme's primary color and the
                                // default barColorName.
                                if (!screen2.barColor.isEmpty()) {
                                    primaryColor = ColorUtils.getColorByName(context, screen2.barColor);
                                    barColorName = screen2.barColor;
                                }
                            }

                            // send video logs to the API
                            VideoLogger.LogListener logListener = params -> {
                                // Log events are dropped when no API client exists.
                                if (SdkState.gardafenApi != null) {
                                    SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST,
                                            "/video/log", params, false);
                                }
                            };

                            // event logging (not calls)
                            VideoEventListener eventListener = new VideoEventListener() {
                                @Override
                                public void onEvent(EventType type, String message) {
                                    // pass debug info to Logger
                                    if (type == EventType.INFO) {
                                        Logger.debug(this, message);
                                    } else if (type == EventType.ERR) {
                                        Logger.error(this, message);
                                    }
                                }
                            };

                            // localization, etc.
                            StringLocalizer stringResolver = new StringLocalizer() {
                                @Override
                                public String localize(String key) {
                                    return SdkState.baseHelper.getLocalizedString(key);
                                }
                            };

                            // Called by the session when the call fails or ends on its own; it
                            // leaves with the error banner.
                            Runnable endCall = new Runnable() {
                                @Override
                                public void run() {
                                    showErrorAndLeave();
                                }
                            };

                            Runnable initComplete = new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingIndicator instanceof FormButtonView) {
                                        ((FormButtonView)loadingIndicator).hideSpinner();
                                    }
                                }
                            };

                            // On connect, the form is built 500 ms later, the overlay view is
                            // hidden and inCall goes back to false.
                            Runnable callConnected = new Runnable() {
                                @Override
                                public void run() {
                                    // build form layout after a short delay
                                    activity.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            buildForm();
                                        }
                                    }, 500);

                                    activity.overlayView.setVisibility(View.GONE);

                                    inCall = false;
                                    SdkState.debugEnabled = true;
                                }

                                private void buildForm() {
                                    buildFormLayout();
                                }
                            };


                            VideoCallManager.VideoCallBuilder builder =
                                    new VideoCallManager.VideoCallBuilder(context);
                            builder.setRootLayout(rootLayout);
                            builder.setSessionConfig(creds);
                            builder.setThemeColor(primaryColor);
                            builder.setEventSink(logListener);
                            builder.setEventListener(eventListener);
                            builder.setStringResolver(stringResolver);
                            builder.setEndCallback(endCall);
                            builder.setCallbacks(initComplete, callConnected);

                            // Built before polling starts and handlers are set up, since
                            // setupVisitHandlers calls into videoSession.
                            videoSession = builder.build2();

                            startWaitingRoomPolling();
                            setupVisitHandlers();

                            // Alarms are cancelled and the app lockout preference is set to -1
                            // once the visit is running.
                            activity.cancelAlarms();
                            SdkState.putLongPref("pref_app_lockout", -1L);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // The indicator is signalled here and again inside endVisit.
                            if (loadingIndicator != null) {
                                loadingIndicator.onSelected();
                            }
                            endVisit(false);
                        }
                    });
                } else {
                    Logger.error(this, "Error: videoAuthDetails missing info");
                    showErrorAndLeave();
                }
            } else {
                Logger.error(this, "Error: videoAuthDetails not found ");
                showErrorAndLeave();
            }
        } else {
            Logger.error(this, "Error: consultId not found ");
            showErrorAndLeave();
        }
        // after the visit's own permission request: the base's onStart runs onResume, whose
        // request would otherwise take the prompt's result and leave the visit unstarted
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clears the logged-in flag whenever the controller stops, not only when the visit ends.
        SdkState.loggedIn = false;
        activity.onUserTouchUp();
    }


    /**
     * Called when user hits back: shows the controls if they are hidden,
     * otherwise asks to leave the visit
     */
    public void onBackPressed() {
        // With no session, or with controls already shown, back asks to leave. Otherwise the first
        // back only shows the controls, and a second back asks to leave.
        if (videoSession == null || videoSession.isControlsShown()) {
            confirmLeaveVisit();
        } else {
            videoSession.expandControlsRequest();
        }
    }

    /**
     * Callback from navigation controller when an overlay screen is dismissed
     */
    public void onOverlayDismissed(String screenName) {
        // resume publisher video when not back at the root screen
        if (activity.navigationController.getCurrentNavigator().getStackSize() > 1 && videoSession != null) {
                videoSession.setPublishVideo(true);
                setCallShown(true);
        }

        // Hides the overlay only when screenName is the screen that opened it, or when no owner is
        // recorded.
        setOverlayVisibility(false, screenName);
    }
}
