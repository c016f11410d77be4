/*
 * Runs one OpenTok video call inside a host FrameLayout. The builder copies its settings into a
 * manager, adds a subscriber layer and a controls layer to the root, connects the session and
 * starts watching the root's size. When the session connects, the local preview is published
 * through a custom renderer and a fan of round control buttons flies in around it. Each incoming
 * stream gets a subscriber whose view is tiled full screen or in halves, and tapping the preview
 * hides or shows the fan around the preview's current spot. Session, publisher and subscriber
 * events go to the event listener and, until it is stopped, to the logger; endCall fades the call
 * out and releases the streams, while tearDown, also used on errors, clears the root at once.
 */
package com.gardafen.members.sdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.gardafen.members.sdk.DrawableRes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only VideoCallBuilder.build2 creates instances. It sets the fields copied from the builder
 * before connecting starts, so the listeners below can rely on them.
 */
public final class VideoCallManager {

    /**
     * Last root size seen by the layout listener. showPreview uses it to place a preview that is
     * created after the root was already measured; 0 means no size has been seen yet.
     */
    private int lastWidth;
    private int lastHeight;

    private Context context;

    private Session session;
    /**
     * Mirrors whether the publisher sends audio. It is applied when the publisher is built and
     * flipped together with setPublishAudio by the mute button, so the icon keeps matching the
     * stream.
     */
    private boolean audioEnabled = true;
    /**
     * Each subscriber is held in both collections. endCall walks the list, and onStreamDropped
     * uses the map to find the one to remove; onStreamReceived and onStreamDropped always update
     * both together.
     */
    private ArrayList<Subscriber> subscribers = new ArrayList<>();
    private HashMap<Stream, Subscriber> streamSubscribers = new HashMap<>();
    /**
     * Full-size layers inside rootLayout. Subscriber video goes into subscriberContainer, and the
     * preview plus the control buttons go into controlsContainer, which is added second and so is
     * drawn above.
     */
    private FrameLayout subscriberContainer;
    private FrameLayout rootLayout;
    private FrameLayout controlsContainer;
    private ViewGroup overlayView;
    private int themeColor;
    private VideoEventListener eventListener;
    private StringLocalizer stringResolver;
    private Handler uiHandler;
    private Publisher publisher;
    /**
     * Display density, set when the buttons are first built and refreshed by every layoutButtons
     * call. Dp values such as orbitRadius are multiplied by it to get pixels.
     */
    private float density;
    private Runnable endCallback;

    private SessionCredentials sessionConfig;

    /**
     * Created in showPreview once the session connects, so it is null before then. Its expanded
     * flag decides whether the fan is hidden (true) or shown (false), and every control's click
     * handler checks it.
     */
    private PreviewRenderer previewRenderer;

    /**
     * Set to true by every accepted tap on the preview or a control, by renderer interactions, by
     * expandControlsRequest and by endCall. It is never reset here, and callers read it through
     * isEndRequested.
     */
    private boolean endRequested;

    private IconButton hangupButton;
    private IconButton switchCameraButton;
    private IconButton muteButton;
    private IconButton uploadButton;
    private IconButton helpButton;

    /**
     * Fan geometry in dp. Buttons rest on a ring of orbitRadius around the preview centre, and
     * innerRadius is the extra distance they move out while hiding; at density 2 these are 240px
     * and 30px.
     */
    private float orbitRadius = 120;
    private float innerRadius = 15;

    /**
     * Static, so it outlives any one manager. showPreview hands this array object, not a copy, to
     * each new renderer; replacing it through setSharedOffsets reaches only renderers created
     * afterwards.
     */
    private static float[] sharedOffsets = new float[] {0f, 0f};

    /**
     * Fan order: index 0 sits at the first angle and each later button one step further on. The
     * size of this list also sets the step and the start angle.
     */
    private ArrayList<IconButton> buttons = new ArrayList<>();

    private View.OnClickListener hangupListener;

    private Runnable startCallback, fadeInCallback;

    private VideoLogger eventDispatcher;

    /**
     * Publisher callbacks. An error ends the call through tearDown before it is reported, while
     * stream creation and destruction are only reported.
     */
    private PublisherKit.PublisherListener publisherListener = new PublisherKit.PublisherListener() {
        @Override
        public void onError(PublisherKit publisherKit, OpentokError opentokError) {
            tearDown();
            eventListener.onEvent(VideoEventListener.EventType.ERR, "Publisher error code: " + opentokError.getErrorCode() + " ,msg: " + opentokError.getMessage());
            if (eventDispatcher != null) {
                eventDispatcher.publisherError();
            }
        }

        @Override
        public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
            eventListener.onEvent(VideoEventListener.EventType.INFO, "Publisher streamCreated");
            if (eventDispatcher != null) {
                eventDispatcher.publisherStreamCreated();
            }
        }

        @Override
        public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
            eventListener.onEvent(VideoEventListener.EventType.INFO, "Publisher streamDestroyed");
            if (eventDispatcher != null) {
                eventDispatcher.publisherStreamDestroyed();
            }
        }
    };

    private VideoCallManager() {}

    /**
     * Builds the session from the API key and session id, registers session, reconnection, archive
     * and connection listeners, then connects with the JWT. Only connect, disconnect, error and
     * stream arrival or drop change call state; the other callbacks just report.
     */
    private void connectSession() {

        String sessionId = sessionConfig.getSessionId();
        String token = sessionConfig.getToken();

        session = new Session.Builder(context, sessionConfig.getApiKey(), sessionId)
                .build();
        session.setSessionListener(new Session.SessionListener() {
            @Override
            public void onConnected(Session session) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Session connected, session_id: " +  session.getSessionId() );
                if (eventDispatcher != null) {
                    eventDispatcher.sessionConnected();
                }

                // The preview, publisher and control fan are built only now, so publisher,
                // previewRenderer and the buttons stay null until the connection succeeds.
                showPreview();
            }

            @Override
            public void onDisconnected(Session session) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Session disconnected, session_id: " +  session.getSessionId() );
                if (eventDispatcher != null) {
                    eventDispatcher.sessionDisconnected();
                }

                // Clearing the field makes a later endCall skip its fade and run its callback at
                // once. It also turns pauseSession and resumeSession into no-ops.
                VideoCallManager.this.session = null;
            }

            @Override
            public void onError(Session session, OpentokError opentokError) {
                eventListener.onEvent(VideoEventListener.EventType.ERR, "Session error code: " + opentokError.getErrorCode() + " ,msg: " + opentokError.getMessage());
                if (eventDispatcher != null) {
                    eventDispatcher.sessionError();
                }

                // A session error ends the call without the fade that endCall plays.
                tearDown();
            }

            @Override
            public void onStreamDropped(Session session, Stream stream) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Session streamDropped, session_id: " + session.getSessionId());
                if (eventDispatcher != null) {
                    eventDispatcher.sessionStreamDestroyed();
                }


                // A stream that was never subscribed here has no entry, so it is ignored.
                Subscriber subscriber = streamSubscribers.get(stream);
                if(subscriber == null) return;

                subscribers.remove(subscriber);
                streamSubscribers.remove(stream);
                VideoCallManager.this.subscriberContainer.removeView(subscriber.getView());
                // The remaining views are tiled again, for example going from two halves back to
                // one full-screen view.
                layoutSubscribers();
            }

            @Override
            public void onStreamReceived(Session session, Stream stream) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Session streamReceived, session_id: " + session.getSessionId());
                if (eventDispatcher != null) {
                    eventDispatcher.sessionStreamCreated();
                }

                // the subscriber view is added once its first video frame arrives
                Subscriber subscriber = createSubscriber(stream);
                // Kept in both collections at once so that endCall and onStreamDropped can both
                // find it.
                subscribers.add(subscriber);
                streamSubscribers.put(stream, subscriber);
            }
        });

        // Reconnection, archive and connection events are reported only and leave call state
        // unchanged.
        session.setReconnectionListener(new Session.ReconnectionListener() {
            @Override
            public void onReconnected(Session session) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Session onReconnected, session_id: " + session.getSessionId());
                if (eventDispatcher != null) {
                    eventDispatcher.sessionReconnected();
                }
            }

            @Override
            public void onReconnecting(Session session) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Session onReconnecting, session_id: " + session.getSessionId());
                if (eventDispatcher != null) {
                    eventDispatcher.sessionReconnecting();
                }
            }
        });

        session.setArchiveListener(new Session.ArchiveListener() {
            @Override
            public void onArchiveStarted(Session session, String s, String s1) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Session onArchiveStarted, session_id: " + session.getSessionId());
                if (eventDispatcher != null) {
                    eventDispatcher.sessionArchiveStarted();
                }
            }

            @Override
            public void onArchiveStopped(Session session, String s) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Session onArchiveStopped, session_id: " + session.getSessionId());
                if (eventDispatcher != null) {
                    eventDispatcher.sessionArchiveStopped();
                }
            }
        });

        session.setConnectionListener(new Session.ConnectionListener() {
            @Override
            public void onConnectionCreated(Session session, Connection connection) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Session onConnectionCreated, session_id: " + session.getSessionId());
                if (eventDispatcher != null) {
                    eventDispatcher.sessionConnectionCreated();
                }
            }

            @Override
            public void onConnectionDestroyed(Session session, Connection connection) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Session onConnectionDestroyed, session_id: " + session.getSessionId());
                if (eventDispatcher != null) {
                    eventDispatcher.sessionConnectionDestroyed();
                }
            }
        });



        // Called last, after every listener is in place, so the first callbacks already find their
        // handlers.
        session.connect(sessionConfig.getJwt());
    }

    /**
     * Must run before connectSession, because session callbacks later add the preview and
     * subscriber views to these containers.
     */
    private void createContainers() {

        // A do-nothing click listener makes the root clickable, so taps on the call area are
        // consumed here instead of reaching views behind it. tearDown and endCall later call
        // setClickable(false).
        this.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        this.subscriberContainer = new FrameLayout(context);
        this.subscriberContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));
        this.rootLayout.addView(subscriberContainer);

        this.controlsContainer = new FrameLayout(context);
        this.controlsContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));
        this.rootLayout.addView(controlsContainer);

    }

    /**
     * Creates the hangup button, an optional switch-camera button and the mute button, each
     * starting at alpha 0. It then plays a 950 ms fly-in that shrinks their ring from five times
     * the orbit down to the orbit while turning them into place and fading them in. It runs once,
     * from showPreviewCallbacks.
     */
    private void addControlButtons() {


        hangupButton = new IconButton(context, DrawableRes.hangUp);

        hangupButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        hangupButton.setContentDescription(
                stringResolver.localize("Hang up button.") + " " + stringResolver.localize("Double tap to activate."));


        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the preview is expanded the fan is hidden, so taps on the invisible button
                // are ignored. The other controls use the same guard.
                if(previewRenderer.isExpanded()) {
                    return;
                }
                endRequested = true;
                if(hangupListener != null) {
                    hangupListener.onClick(v);
                }
            }
        });

        controlsContainer.addView(hangupButton);
        // Hangup and switch-camera are inserted at positions 0 and 1 so they lead the fan even if
        // upload or help buttons were appended earlier. Mute is appended after whatever is already
        // there.
        buttons.add(0, hangupButton);
        hangupButton.setAlpha(0);

        // A switch-camera button is only added when the device reports more than one camera, so
        // the button count and the fan step from buttonAngleStep depend on the hardware.
        if(Camera.getNumberOfCameras() > 1) {
            switchCameraButton = new IconButton(context, DrawableRes.switchCamera);

            switchCameraButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            switchCameraButton.setContentDescription(
                    stringResolver.localize("Switch camera button.") + " " +
                            stringResolver.localize("Front camera displayed.") + " " +
                            stringResolver.localize("Double tap to activate."));

            switchCameraButton.setIconTint(themeColor);


            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(previewRenderer.isExpanded()) {
                        return;
                    }
                    endRequested = true;
                    // The icon spins on every accepted tap, even when no capturer exists and the
                    // camera does not change.
                    rotateIcon(switchCameraButton);
                    if(publisher != null && publisher.getCapturer() != null) {
                        // cycleCamera runs on a new thread so the click handler returns without
                        // waiting. The new camera is reported back through the camera listener set
                        // in showPreview.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                publisher.cycleCamera();
                            }
                        }).start();

                    }
                }
            });

            controlsContainer.addView(switchCameraButton);
            buttons.add(1, switchCameraButton);
            switchCameraButton.setAlpha(0);
        }


        // The icon chosen here is set again by updateMuteButton just below, together with the
        // tint, colours and spoken description.
        muteButton = new IconButton(context,
                audioEnabled ? DrawableRes.micOn : DrawableRes.micOff

        );

        muteButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        muteButton.setContentDescription(
                stringResolver.localize("Mute button.") + " " +
                        stringResolver.localize("Double tap to activate."));


        updateMuteButton();
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(previewRenderer.isExpanded()) {
                    return;
                }
                endRequested = true;
                // Both the publisher's audio and the flag flip only when a publisher exists, so
                // the icon never shows a state the stream does not have.
                if(publisher != null) {
                    publisher.setPublishAudio(!audioEnabled);
                    audioEnabled = !audioEnabled;
                    updateMuteButton();
                }
            }
        });
        controlsContainer.addView(muteButton);
        buttons.add(muteButton);
        muteButton.setAlpha(0);


        // Hardware layers stay on for the whole animation and are dropped in onAnimationEnd, so
        // each button's per-frame move and fade render from a cached layer.
        setButtonsLayerType(View.LAYER_TYPE_HARDWARE );

        density = context.getResources().getDisplayMetrics().density;
        final float initialRadius = orbitRadius*density;
        // The fly-in always aims at 315, the angle for a preview in the bottom-right corner, which
        // is where onPreviewSizeChanged puts it. It does not ask buttonRingCenterAngle.
        final float initialAngle = 315;
        final float angleStep = buttonAngleStep();
        final float startAngle = firstButtonAngle(initialAngle, angleStep );
        // At density 2 the ring radius runs from 1200px down to 240px.
        final ValueAnimator va = ValueAnimator.ofFloat(5*initialRadius, initialRadius);
        va.setInterpolator(new DecelerateInterpolator(1.1f));
        va.setDuration(950);


        setButtonsLayerType(View.LAYER_TYPE_HARDWARE );


        va.start();

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animationValue = (float) animation.getAnimatedValue();
                // The angle starts 135 degrees past its resting value and unwinds as the fraction
                // goes from 0 to 1. With three buttons at step 38, the first button turns from 412
                // to 277 degrees.
                float currentAngle = startAngle + (135f * (1f - animation.getAnimatedFraction()));

                layoutButtons(animationValue, currentAngle, angleStep );

                // Alpha uses the same animated fraction as the angle, so the buttons become fully
                // opaque just as they settle.
                setButtonsAlpha( animation.getAnimatedFraction() );
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setButtonsLayerType(View.LAYER_TYPE_NONE );
            }
        });


    }

    /**
     * Builds the preview renderer and the publisher, wires the camera, tap and interaction
     * handlers, places the preview view in controlsContainer and publishes it. It runs on session
     * connect and fills previewRenderer and publisher, which many other methods check for null.
     */
    private void showPreview() {

        // The renderer is handed this callback. It leads to showPreviewCallbacks, which fades in
        // the background and builds the control fan.
        Runnable renderCallback = new Runnable() {
            @Override
            public void run() {
                showPreviewCallbacks();
            }
        };



        previewRenderer = new PreviewRenderer(context, renderCallback, eventListener );

        // The publisher draws through previewRenderer, whose preview size drives every placement
        // of the preview and the fan.
        publisher = new Publisher.Builder(context).renderer(previewRenderer).build();
        publisher.setPublisherListener(publisherListener);

        // The audio state carries over from audioEnabled, so a mute chosen earlier still applies.
        publisher.setPublishAudio(audioEnabled);

        publisher.setCameraListener(new Publisher.CameraListener() {
            @Override
            public void onCameraChanged(Publisher publisher, int newCameraId) {
                // The listener can still fire on a one-camera device, where no switch button
                // exists.
                if(switchCameraButton == null) return;
                // Camera id 1 is described as the front camera and any other id as the back one.
                // Only the spoken description changes, not the icon.
                if(newCameraId == 1) {
                    switchCameraButton.setContentDescription(
                            stringResolver.localize("Switch camera button.") + " " +
                                    stringResolver.localize("Front camera displayed.") + " " +
                                    stringResolver.localize("Double tap to activate."));
                } else {
                    switchCameraButton.setContentDescription(
                            stringResolver.localize("Switch camera button.") + " " +
                                    stringResolver.localize("Back camera displayed.") + " " +
                                    stringResolver.localize("Double tap to activate."));

                }
            }

            @Override
            public void onCameraError(Publisher publisher, OpentokError opentokError) {

            }
        });

        // Shares the static array object with the renderer rather than a copy of its values.
        previewRenderer.offsets = sharedOffsets;

        // Any other interaction that the renderer reports hides the fan if it is showing; if the
        // fan is already hidden it only marks endRequested.
        previewRenderer.onInteraction = new Runnable() {
            @Override
            public void run() {
                endRequested = true;
                if (!previewRenderer.isExpanded()) {
                    expandControls();
                }
            }
        };

        final View previewView = publisher.getView();
        // A tap toggles the fan. When it is hidden (expanded), collapseControls shows it; when it
        // is shown, expandControls hides it.
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endRequested = true;
                if(previewRenderer.isExpanded()) {
                    collapseControls();
                } else  {
                    expandControls();
                }


            }
        });


        previewView.setContentDescription(
                stringResolver.localize("Video preview, what the provider sees. Double tap to reveal controls.") );

        controlsContainer.addView(previewView);

        // The root is laid out before the session connects, so the layout listener has already
        // taken its size while there was no preview to place; place the preview for that size now.
        if (lastWidth > 0 && lastHeight > 0) {
            onPreviewSizeChanged(lastWidth, lastHeight);
        }

        // Publishing comes last, after the view and all handlers are in place.
        this.session.publish(publisher);

    }

    /**
     * Re-places the preview and the fan whenever the root's width or height differs from the last
     * size seen. Layout passes that move the root without resizing it are skipped.
     */
    private void listenLayoutChanges() {
        // Drops the no-op click handler that createContainers installed.
        rootLayout.setOnClickListener(null);

        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Compares against the stored size, so the first real layout also passes while
                // both stored values are still 0.
                if(rootLayout.getWidth() != lastWidth || rootLayout.getHeight() != lastHeight) {
                    lastWidth = rootLayout.getWidth();
                    lastHeight = rootLayout.getHeight();
                    onPreviewSizeChanged(lastWidth, lastHeight);
                }
            }
        });
    }

    /**
     * Applies audioEnabled to the mute button's icon, colours and description. Live audio shows a
     * theme-tinted icon on a clear background; muted audio shows a white icon on a theme-coloured
     * background, pressed with TextureUtils.shiftBrightness of the theme colour.
     */
    private void updateMuteButton() {
        if(audioEnabled) {
            muteButton.icon.setImageResource(DrawableRes.micOn );
            muteButton.setIconTint(themeColor);
            muteButton.setButtonColor(Color.TRANSPARENT);
            muteButton.setPressedColor(Color.LTGRAY);
            muteButton.setContentDescription(
                    stringResolver.localize("Mute button.") + " " + stringResolver.localize("Double tap to activate."));

        } else {
            muteButton.icon.setImageResource(DrawableRes.micOff );
            muteButton.setIconTint(Color.WHITE);
            muteButton.setButtonColor(themeColor);
            muteButton.setPressedColor(
                    TextureUtils.shiftBrightness(themeColor)
            );


            muteButton.setContentDescription(
                    stringResolver.localize("Mute button, audio is muted.") + " " + stringResolver.localize("Double tap to activate."));
        }
    }

    /**
     * Shows the fan by running animateButtons backwards from 1 to 0 over 300 ms, around the angle
     * buttonRingCenterAngle gives for the preview's current spot. The flag is cleared first, so
     * button taps are accepted as soon as the buttons start to appear.
     */
    private void collapseControls() {
        previewRenderer.setExpanded(false);

        final float entryRadius = orbitRadius*density;
        final float initialRadius = innerRadius*density;

        final float angleStep = buttonAngleStep();
        final float startAngle = firstButtonAngle(buttonRingCenterAngle(), angleStep );
        final ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.setDuration(300);
        va.setInterpolator(new DecelerateInterpolator(1.5f));
        setButtonsLayerType(View.LAYER_TYPE_HARDWARE );

        va.start();

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateButtons( (float) animation.getAnimatedValue(), entryRadius, initialRadius, angleStep, startAngle );
            }
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setButtonsLayerType(View.LAYER_TYPE_NONE);
                // When AccessibilityUtils.isTouchExplorationEnabled2 reports true, focus moves to
                // the hangup button once the fan is shown, so a screen reader lands on a control.
                if(AccessibilityUtils.isTouchExplorationEnabled2(context) && hangupButton != null) {
                    hangupButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED );
                }
            }
        });

    }

    /**
     * Spins only the icon, not the button, from 0 to -180 degrees over 250 ms. Each call starts
     * again at 0, so the icon jumps back before it turns.
     */
    private void rotateIcon(final IconButton iconButton) {
        final ValueAnimator va = ValueAnimator.ofFloat(0, -180);
        va.setDuration(250);
        va.setInterpolator(new LinearInterpolator());
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                iconButton.icon.setRotation(currentValue);
            }
        });
    }


    /**
     * Stops the logger five seconds later on the handler created in build2, so events reported
     * while the call winds down can still reach it. Because it nulls eventDispatcher, a second
     * scheduled run returns at once, and every later report is skipped by the null checks.
     */
    private void stopEventThread() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(eventDispatcher == null) return;
                // quitSafely exists only from API level 18, so older devices fall back to quit.
                if(Build.VERSION.SDK_INT >= 18) {
                    eventDispatcher.quitSafely();
                } else {
                    eventDispatcher.quit();
                }
                eventDispatcher = null;
            }
        }, 5000);
    }

    /**
     * Builds a subscriber for the stream, attaches its video, subscriber and stream listeners, and
     * subscribes it at once. Its view is only added and set to fill scaling in
     * onVideoDataReceived.
     */
    private Subscriber createSubscriber(Stream stream) {
        final Subscriber subscriber = new Subscriber.Builder(context, stream).build();

        subscriber.setVideoListener(new SubscriberKit.VideoListener() {
            @Override
            public void onVideoDataReceived(SubscriberKit subscriberKit) {
                subscriber.setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE,
                        BaseVideoRenderer.STYLE_VIDEO_FILL);
                VideoCallManager.this.subscriberContainer.addView(subscriber.getView());
                layoutSubscribers();
            }

            @Override
            public void onVideoDisableWarning(SubscriberKit subscriberKit) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Subscriber onVideoDisableWarning, session_id: " + subscriberKit.getSession().getSessionId() );
                if (eventDispatcher != null) {
                    eventDispatcher.subscriberVideoDisableWarning();
                }
            }

            @Override
            public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Subscriber onVideoDisableWarningLifted, session_id: " + subscriberKit.getSession().getSessionId() );
                if (eventDispatcher != null) {
                    eventDispatcher.subscriberVideoDisableWarningLifted();
                }
            }

            @Override
            public void onVideoDisabled(SubscriberKit subscriberKit, String reason) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Subscriber onVideoDisabled, session_id: " + subscriberKit.getSession().getSessionId() );
                if (eventDispatcher != null) {
                    eventDispatcher.subscriberVideoDisabled();
                }
            }

            @Override
            public void onVideoEnabled(SubscriberKit subscriberKit, String reason) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Subscriber onVideoEnabled, session_id: " + subscriberKit.getSession().getSessionId() );
                if (eventDispatcher != null) {
                    eventDispatcher.subscriberVideoEnabled();
                }
            }
        });
        this.session.subscribe(subscriber);
        subscriber.setSubscriberListener(new SubscriberKit.SubscriberListener() {
            @Override
            public void onConnected(SubscriberKit subscriberKit) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Subscriber connected");
                if (eventDispatcher != null) {
                    eventDispatcher.subscriberConnected();
                }
            }

            @Override
            public void onDisconnected(SubscriberKit subscriberKit) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Subscriber disconnected");
                if (eventDispatcher != null) {
                    eventDispatcher.subscriberDisconnected();
                }
            }

            @Override
            public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
                // A subscriber error ends the whole call, not just this stream.
                tearDown();
                eventListener.onEvent(VideoEventListener.EventType.ERR, "Subscriber error code: " + opentokError.getErrorCode() + " ,msg: " + opentokError.getMessage());
                if (eventDispatcher != null) {
                    eventDispatcher.subscriberError();
                }
            }
        });
        subscriber.setStreamListener(new SubscriberKit.StreamListener() {
            @Override
            public void onReconnected(SubscriberKit subscriberKit) {
                eventListener.onEvent(VideoEventListener.EventType.INFO, "Subscriber Stream onReconnected, session_id: " + subscriberKit.getSession().getSessionId());
                if (eventDispatcher != null) {
                    eventDispatcher.subscriberReconnected();
                }
            }

            @Override
            public void onDisconnected(SubscriberKit subscriberKit) {

            }
        });
        return subscriber;
    }

    // returns the angle on which the button ring is to be centered
    private float buttonRingCenterAngle() {
        // Near the bottom or top edge, meaning within half a preview plus 5dp, a corner angle is
        // picked by which half of the width the centre is in. Otherwise the angle is 270 on the
        // right or 90 on the left, bent by half a degree per dp when the centre is within one
        // preview size of the top or bottom.
        final float margin =  5 * density;

        float center = previewRenderer.getPreviewSize()/2f;

        // The preview's centre is its translation plus half its size; buttonRingCenterAngle and layoutButtons must
        // use the same centre or the fan will not surround the preview.
        float x = publisher.getView().getTranslationX() + center;
        float y = publisher.getView().getTranslationY() +center;

        float angle;

        // Example: a 1080x1920 root at density 2 with a 300px preview in the bottom-right corner
        // puts the centre at (930, 1770). Since 1770 > 1920 - 150 - 10 and 930 > 540, the angle is
        // 315.
        if (y > rootLayout.getHeight() - center - margin) {
            angle = (x > rootLayout.getWidth()/2f) ? 315 : 45;
        } else if (y < center + margin) {
            angle = (x > rootLayout.getWidth()/2f) ? 225 : 135;
        } else {
            if (x > rootLayout.getWidth()/2f) {
                angle = 270;
                // between top right and bottom right
                if (y < previewRenderer.getPreviewSize()) {
                    // Example: with a 300px preview, density 2 and centre y 200 on the right, the
                    // angle is 270 - ((300 - 200) / 2) / 2 = 245, which turns the fan down and
                    // away from the top edge.
                    angle = 270 - ((previewRenderer.getPreviewSize() - y)/density)/2;
                } else if(y>rootLayout.getHeight() - previewRenderer.getPreviewSize()) {
                    angle = 270 + ((y - (rootLayout.getHeight()-previewRenderer.getPreviewSize())) /density)/2;
                }
            } else {
                // between top left and bottom left
                angle = 90;
                if (y < previewRenderer.getPreviewSize()) {
                    angle = 90 + ((previewRenderer.getPreviewSize() -y)/density)/2;
                } else if(y>rootLayout.getHeight() - previewRenderer.getPreviewSize()) {
                    angle = 90 - ((y- (rootLayout.getHeight() - previewRenderer.getPreviewSize()))/density)/2;
                }
            }
        }

        return angle;

    }

    /**
     * Step between neighbouring buttons: 38 degrees for fewer than five buttons, 34 for five or
     * more. Five buttons therefore span 4 × 34 = 136 degrees.
     */
    private float buttonAngleStep() {
        return buttons.size() < 5 ? 38 : 34;
    }

    /**
     * Backs off half the fan's total spread so the fan is centred on currentAngle. Example: four
     * buttons at step 38 span 114 degrees, so a centre of 270 gives buttons at 213, 251, 289 and
     * 327.
     */
    private float firstButtonAngle(float currentAngle, float angleStep) {
        float delta = angleStep * (buttons.size()-1) / 2f;
        return currentAngle - delta;
    }

    /**
     * Hides the fan. The expanded flag is set first so button taps are ignored at once, then
     * animateButtons runs from 0 to 1 over 300 ms with an accelerating curve, centred where the
     * preview currently is.
     */
    private void expandControls() {

        previewRenderer.setExpanded(true);

        final float entryRadius = orbitRadius *density;
        final float initialRadius = innerRadius *density;
        final float angleStep = buttonAngleStep();
        final float startAngle = firstButtonAngle( buttonRingCenterAngle(), angleStep );
        final ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(300);
        va.setInterpolator(new AccelerateInterpolator(1.5f));
        setButtonsLayerType(View.LAYER_TYPE_HARDWARE );
        va.start();

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateButtons( (float) animation.getAnimatedValue(), entryRadius, initialRadius, angleStep, startAngle );
            }
        });
    }

    /**
     * Moves the preview to the bottom-right corner of the new size, re-tiles the subscribers and,
     * if the fan is showing, snaps it to its resting ring around the new spot without animation.
     * It returns early until showPreview has created the publisher and renderer.
     */
    private void onPreviewSizeChanged(int width, int height) {
        if (publisher == null || previewRenderer == null ||
                publisher.getView() == null) {
            return;
        }
        final View previewView = publisher.getView();

        // Example: a 1080x1920 root with a 300px preview gives a translation of (780, 1620).
        previewView.setTranslationX(width - previewRenderer.getPreviewSize());
        previewView.setTranslationY(height - previewRenderer.getPreviewSize());

        layoutSubscribers();

        if (!previewRenderer.isExpanded()) {
            final float orbit = orbitRadius*density;
            final float angleStep = buttonAngleStep();
            final float startAngle = firstButtonAngle( buttonRingCenterAngle(), angleStep );
            layoutButtons(orbit, startAngle, angleStep );
        }
    }

    /**
     * Tiles at most two subscriber views. One view fills the container; two are split into halves,
     * stacked when h > w and side by side otherwise. With no views or more than two it changes
     * nothing, and before the container is measured it returns and waits for a later stream change
     * or size change.
     */
    private void layoutSubscribers() {
        int w = subscriberContainer.getWidth();
        int h = subscriberContainer.getHeight();

        if(w == 0 || h == 0){
            return;
        }

        if(subscriberContainer.getChildCount() == 1) {
            View v = subscriberContainer.getChildAt(0);
            v.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ));

            // Translations are reset because a view that used to be the second tile keeps its
            // offset after the other view leaves.
            v.setTranslationY(0);
            v.setTranslationX(0);
        } else if(subscriberContainer.getChildCount() == 2) {
            View v1 = subscriberContainer.getChildAt(0);
            View v2 = subscriberContainer.getChildAt(1);

            if(h > w) {
                // Example: 1080x1920 gives two 1080x960 tiles, with the second shifted down by
                // 960.
                int cardHeight = Math.round(h / 2f);
                v1.setLayoutParams(new FrameLayout.LayoutParams(
                    w, cardHeight
                ));

                v1.setTranslationX(0);
                v1.setTranslationY(0);

                v2.setLayoutParams(new FrameLayout.LayoutParams(
                    w, cardHeight
                ));

                v2.setTranslationX(0);
                v2.setTranslationY(cardHeight);
            } else {

                // Example: 1920x1080 gives two 960x1080 tiles, with the second shifted right by
                // 960. An odd width such as 1081 rounds each tile to 541.
                int cardWidth = Math.round(w/2f);
                v1.setLayoutParams(new FrameLayout.LayoutParams(
                        cardWidth, h
                ));

                v1.setTranslationX(0);
                v1.setTranslationY(0);

                v2.setLayoutParams(new FrameLayout.LayoutParams(
                        cardWidth, h
                ));

                v2.setTranslationX(cardWidth);
                v2.setTranslationY(0);
            }
        }
    }

    /**
     * Runs when the renderer calls back. The host's show callback runs first, then a 950 ms fade
     * of the root background from clear to opaque white starts, with the fade-in callback at its
     * end; the fan's fly-in is started alongside it.
     */
    private void showPreviewCallbacks() {

        if(startCallback != null) {
            startCallback.run();
        }
        ValueAnimator va = ValueAnimator.ofInt(0, 255);
        va.setDuration(950);

        va.start();

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int alpha = (int) animation.getAnimatedValue();
                int c = Color.argb(alpha, 255, 255, 255);
                rootLayout.setBackgroundColor(c);


            }
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(fadeInCallback != null) {
                    fadeInCallback.run();
                }
            }
        });

        addControlButtons();

    }

    private void setButtonsAlpha(float alpha) {
        for(int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setAlpha(alpha);
        }
    }

    /**
     * Moves the buttons between their shown state and their hidden state along one animation
     * value. At 0 they sit at entryRadius, startAngle and the normal step, at full alpha and
     * scale. At 1 they are pushed out by initialRadius (120dp + 15dp = 135dp), swung back by 95
     * degrees, spread 11 degrees wider per step (38 becomes 49), and faded and scaled to 0.
     */
    private void animateButtons(float animationValue, float entryRadius, float initialRadius, float angleStep, float startAngle ) {
        // Example at value 0.5, density 2, step 38 and start angle 277: radius 240 + 30 × 0.5 =
        // 255px, first angle 277 - 47.5 = 229.5, step 43.5, and alpha and scale both 0.5.
        float currentRadius = entryRadius + (initialRadius * (animationValue));

        float currentAngle = startAngle - (95 * (animationValue)) ;
        float currentAngleStep = angleStep + (11 * (animationValue));
        layoutButtons(currentRadius, currentAngle, currentAngleStep );

        setButtonsAlpha(1-animationValue );

        setButtonsScale(1 - animationValue);
    }

    private void setButtonsLayerType(int type) {
        for(int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setLayerType(type, null);
        }
    }

    /**
     * Places each button on a circle of the given radius around the preview centre, starting at
     * currentAngle and turning angleStep per button in list order. Because of the 90-degree shift
     * and the subtracted offsets, angle 0 puts a button straight above the centre, 90 to its
     * right, 180 below it, 270 to its left and 315 up and to the left.
     */
    private void layoutButtons(float radius, float currentAngle, float angleStep) {
        if (publisher == null || previewRenderer == null ) {
            return;
        }
        float px = publisher.getView().getTranslationX() + previewRenderer.getPreviewSize()/2f;
        float py = publisher.getView().getTranslationY() +previewRenderer.getPreviewSize()/2f;
        float angle = currentAngle;

        density = context.getResources().getDisplayMetrics().density;
        float buttonSize = IconButton.getViewSize(context);



        for(int i = 0; i < buttons.size(); i++) {

            double radians = (90 + angle) * (float) (Math.PI/180);

            float offsetX = radius * (float)Math.cos(radians);
            float offsetY = radius * (float)Math.sin(radians);


            IconButton t = buttons.get(i);

            // Half the button size is subtracted so that the button's centre, not its top-left
            // corner, lands on the circle.
            t.setTranslationX(px - (buttonSize/2f) - (offsetX));
            t.setTranslationY(py -  (buttonSize/2f) - (offsetY));

            // Moving each button to the end of controlsContainer's children keeps it drawn above
            // the preview view, whatever order they were added in.
            t.bringToFront();

            angle += angleStep;
        }
    }

    private void setButtonsScale(float scale) {
        for(int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setScaleX(scale);
            buttons.get(i).setScaleY(scale);
        }
    }

    /**
     * Only acts when the context is an Activity; with any other context the window flag is left
     * alone.
     */
    private void setKeepScreenOn(boolean keep) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (keep) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Affects only previews built after this call, since showPreview takes the reference at the
     * moment it runs.
     */
    public static void setSharedOffsets(float[] sharedOffsets) {
        VideoCallManager.sharedOffsets = sharedOffsets;
    }

    /**
     * Does nothing before the session connects or after endCall has released the publisher.
     */
    public void setPublishVideo(boolean enabled) {
        if(publisher != null) {
            publisher.setPublishVideo(enabled);
        }
    }


    /**
     * Adds the upload button once; later calls return without change. It is appended to the fan,
     * so it takes the next angle, and with five buttons the step drops to 34. It stays at alpha 0
     * until the next fly-in or fan animation sets the buttons' alpha.
     */
    public void addUploadButton(final View.OnClickListener uploadOnClickListener) {
        if (uploadButton != null) return;
        uploadButton = new IconButton(context,
                DrawableRes.uploadImage
        );

        uploadButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        uploadButton.setContentDescription(
                stringResolver.localize("Upload image button.") + " " +

                stringResolver.localize("Double tap to activate."));

        uploadButton.setIconTint(themeColor);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the fan is hidden, like the built-in buttons.
                if(previewRenderer.isExpanded()) {
                    return;
                }
                endRequested = true;
                if(uploadOnClickListener != null) uploadOnClickListener.onClick(uploadButton);
            }
        });

        controlsContainer.addView(uploadButton);
        buttons.add(uploadButton);
        uploadButton.setAlpha(0);

    }

    /**
     * Inserted at index 0 so it is drawn under the subscriber and controls layers. endCall fades
     * it, so it must be set before endCall is used.
     */
    public void setOverlayView(ViewGroup overlayView) {
        this.overlayView = overlayView;
        rootLayout.addView(overlayView, 0);
    }

    /**
     * Ends the call immediately and is also used on session, publisher and subscriber errors. It
     * clears the keep-screen-on flag, schedules the logger stop, empties the root and makes it
     * transparent and unclickable, then runs endCallback, which must have been set on the builder.
     */
    public void tearDown() {
        setKeepScreenOn(false);
        stopEventThread();

        rootLayout.removeAllViews();
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setClickable(false);

        endCallback.run();
    }

    /**
     * Returns the renderer's expanded flag, which is true while expandControls has the fan hidden.
     * It returns false before the preview exists.
     */
    public boolean isControlsShown() {
        return previewRenderer != null && previewRenderer.isExpanded();
    }

    public boolean isEndRequested() {
        return endRequested;
    }

    /**
     * Ends the call with a 400 ms fade. It hides the fan, removes and destroys the subscribers,
     * tells the renderer the call is ending, and fades out the white background and, three times
     * faster, the overlay. When the fade ends it clears the root, unpublishes and destroys the
     * publisher, disconnects and runs callback. If the session is already gone, callback runs at
     * once and nothing else happens.
     */
    public void endCall( final Runnable callback ) {
        if (session == null) {
            if (callback != null) callback.run();
            return;
        }

        setKeepScreenOn(false);

        if (previewRenderer != null && !previewRenderer.isExpanded()) {
            expandControls();
        }
        endRequested = true;
        // Only subscribers whose view exists are released; the list and the map keep their
        // entries.
        if(subscribers.size() > 0) {
            for(Subscriber subscriber: subscribers) {
                if (subscriber != null && subscriber.getView() != null) {
                    subscriberContainer.removeView(subscriber.getView());
                    this.session.unsubscribe(subscriber);
                    subscriber.destroy();
                }
            }
        }

        if(previewRenderer != null)  {
            previewRenderer.onCallEnding();
        }



        final ValueAnimator va = ValueAnimator.ofInt(255, 0);
        va.setDuration(400);

        va.start();

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                int c = Color.argb(alpha, 255, 255, 255);
                rootLayout.setBackgroundColor(c);
                // The overlay reaches 0 a third of the way through: at fraction 0.2 it is 1 - 0.6
                // = 0.4, and from 1/3 on the clamp holds it at 0.
                float overlayAlpha = 1-(animation.getAnimatedFraction() *3);

                if(overlayAlpha < 0) overlayAlpha = 0;

                overlayView.setAlpha(overlayAlpha);

            }
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Root cleanup and unpublishing happen only while a publisher exists, so an end
                // that comes before showPreview skips them.
                if(publisher != null) {

                    rootLayout.removeAllViews();
                    rootLayout.setBackgroundColor(Color.TRANSPARENT);
                    rootLayout.setClickable(false);

                    session.unpublish(publisher);
                    publisher.destroy();
                    publisher = null;

                }
                // Disconnecting leads to onDisconnected above, which clears the session field.
                if(session != null) session.disconnect();

                stopEventThread();
                if (callback != null) callback.run();
            }
        });
    }

    /**
     * Needs a publisher, so it may only be called between session connect and the end of endCall's
     * fade.
     */
    public int getPublisherViewId() {
        return publisher.getView().getId();
    }

    /**
     * Hides the fan on the host's request and counts as a user request in endRequested.
     */
    public void expandControlsRequest() {
        endRequested = true;
        expandControls();
    }

    /**
     * Forward the host's lifecycle to the session; they do nothing once the session has
     * disconnected.
     */
    public void pauseSession() {
        if(session != null) session.onPause();
    }

    public void resumeSession() {
        if(session != null) session.onResume();
    }

    public void setHangupListener(View.OnClickListener handupListener) {
        this.hangupListener = handupListener;
    }

    /**
     * Same pattern as addUploadButton: added once, appended after the existing buttons and hidden
     * until the next fan animation sets alpha.
     */
    public void addHelpButton(final View.OnClickListener helpOnClickListener) {
        if (helpButton != null) return;
        helpButton = new IconButton(context,
                DrawableRes.help
        );

        helpButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        helpButton.setContentDescription(
                stringResolver.localize("Help button.") + " " +

                        stringResolver.localize("Double tap to activate."));

        helpButton.setIconTint(themeColor);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(previewRenderer.isExpanded()) {
                    return;
                }
                endRequested = true;
                if(helpOnClickListener != null) helpOnClickListener.onClick(helpButton);
            }
        });

        controlsContainer.addView(helpButton);
        buttons.add(helpButton);
        helpButton.setAlpha(0);
    }

    /**
     * Collects configuration, and each setter returns the builder for chaining. Nothing is
     * checked, so the session config, root layout, event listener, string resolver and end
     * callback must all be set before build2, because the manager uses them without null checks.
     */
    public static class VideoCallBuilder {
        private Context context;
        private FrameLayout rootLayout;
        private int themeColor;
        private VideoEventListener eventListener;
        private StringLocalizer strings;
        private Runnable endCallback;
        private SessionCredentials sessionConfig;
        private VideoLogger.LogListener eventSink;
        private Runnable showCallback;
        private Runnable fadeInCallback;



        public VideoCallBuilder(Context context) {
            this.context = context;
        }

        /**
         * Copies the settings into a new manager and creates the handler and the logger. It then
         * builds the layers, starts connecting, watches the root's size and keeps the screen on,
         * in that order. The containers must exist before connecting because session callbacks add
         * views to them. The new Handler() binds to the calling thread's Looper, so build2 must
         * run on a thread that has one, normally the main thread.
         */
        public VideoCallManager build2() {
            VideoCallManager manager = new VideoCallManager();
            manager.context = context;
            manager.rootLayout = rootLayout;
            manager.sessionConfig = sessionConfig;
            manager.themeColor = themeColor;
            manager.eventListener = eventListener;

            manager.stringResolver = strings;

            manager.endCallback = endCallback;

            manager.startCallback = showCallback;
            manager.fadeInCallback = fadeInCallback;

            manager.uiHandler = new Handler();

            manager.eventDispatcher = new VideoLogger(sessionConfig.getApiKey(), eventSink);

            manager.createContainers();
            manager.connectSession();
            manager.listenLayoutChanges();
            manager.setKeepScreenOn(true);
            return  manager;
        }

        public VideoCallBuilder setRootLayout(FrameLayout rootLayout) {
            this.rootLayout = rootLayout;
            return this;
        }

        public VideoCallBuilder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /**
         * showCallback runs when the preview is first shown, before the background fade;
         * fadeInCallback runs when that fade ends. Either may be null.
         */
        public VideoCallBuilder setCallbacks( Runnable showCallback, Runnable fadeInCallback ) {
            this.showCallback = showCallback;
            this.fadeInCallback = fadeInCallback;
            return this;
        }

        /**
         * Run by tearDown without a null check, so it must be set whenever errors can occur.
         */
        public VideoCallBuilder setEndCallback( Runnable endCallback ) {
            this.endCallback = endCallback;
            return this;
        }

        public VideoCallBuilder setStringResolver(StringLocalizer strings) {
            this.strings = strings;
            return this;
        }

        public VideoCallBuilder setSessionConfig(SessionCredentials sc) {
            this.sessionConfig = sc;
            return this;
        }

        public VideoCallBuilder setEventListener(VideoEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public VideoCallBuilder setEventSink(VideoLogger.LogListener eventSink) {
            this.eventSink = eventSink;
            return this;
        }
    }
}
