/*
 * Keeps a stack of screen controllers whose views sit in one frame container, and animates pushes
 * and pops between the top two screens. A shared progress value from 0 to 100 drives the
 * animation: 100 shows the top screen fully and 0 shows the screen below it. Each frame sets
 * tagged per-view slides and fades, the nav bar's button offsets, its width, weight, overlay and
 * colors, and the background tints. A transition must run computeTransitionTiming, then
 * prepareOutgoing, then prepareTransitionViews (which reads the span that prepareOutgoing leaves),
 * then prepareTransition before progress moves. Swipes on the touch area either drag a pop or, on
 * the home screen, drag the side menu. Modals open in a separate container over a scrim, each with
 * a child controller whose parentController points back here.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.StringRes;
import com.gardafen.members.sdk.Gardafen;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.ThemeAttrs;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.AgreementController;
import com.gardafen.members.sdk.controllers.ConsultDetailController;
import com.gardafen.members.sdk.controllers.MessageCenterController;
import com.gardafen.members.sdk.controllers.TopCardScreenController;
import com.gardafen.members.sdk.controllers.VideoVisitController2;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.GuardedAccessibilityDelegate;
import com.gardafen.members.sdk.utils.Listener;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.OAuthWebView;
import com.gardafen.members.sdk.utils.SwipeVelocityTracker;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FormFieldView;
import com.gardafen.members.sdk.views.NavBarOverlayLayout;
import com.gardafen.members.sdk.views.TDImageButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Implements the swipe sample listener so the velocity tracker can call onSample on this object
 * while home-screen menu drags are being tracked.
 */
public final class NavigationController implements SwipeVelocityTracker.SwipeSampleListener {


    /**
     * Null for a top-level controller; showModalScreen sets it on the child controller it creates
     * for a modal. The close button, countDepth and refreshScreens walk up through it.
     */
    private NavigationController parentController;
    /**
     * Passed to the velocity tracker from inside the anonymous touch listener, where this names
     * the listener and not the controller.
     */
    private NavigationController self = this;

    /**
     * Hex form of the identity hash, set once in the constructor and used only to tell controllers
     * apart in debug log lines.
     */
    public String instanceId;


    public interface WebModalListener {
        void onViewInflated(View view);

        void onPageStarted2(View modalRoot, WebView view, String url);

        void onPageFinished2(View modalRoot, WebView view, String url);

        boolean shouldOverrideUrl(WebView view, String url);
    }

    /**
     * Index 0 is the root and peek() is the visible screen. The screens' root views are children
     * of screenContainer in the same order, so a pop removes the container child at getStackSize()
     * - 1 before popping the stack.
     */
    public Stack<ScreenController> screenStack = new Stack<>();
    /**
     * Non-null while a modal is up. showModalScreen, showWebViewModal and showWebViewScreen set
     * it, and hideModalScreen clears it; many public calls forward to its childNavigation when one
     * exists.
     */
    public ScreenController modalScreen;
    public OAuthWebView navBarState;
    /**
     * Transition position in percent. Swipe values from xToProgress can fall outside 0..100;
     * interpolate clamps them per view, and animateToStart raises a negative value to 0 before
     * sizing its animation.
     */
    float progress = 100f;
    /**
     * Largest screenContainer height seen so far; getContainerHeight only ever raises it.
     */
    private int maxContainerHeight;
    /**
     * Animated views of the screen coming in and the screen going out in the current transition,
     * taken from getAnimatedViews and then tagged with a ScreenTransitionTag each.
     */
    ArrayList<View> incomingViews, outgoingViews;
    /**
     * Set the first time a push passes hideThreshold, when the content children of the screen
     * below are made transparent; pushScreen resets it so this happens once per push.
     */
    private boolean hasFadedUnder;
    /**
     * End offset of the last outgoing view, left by prepareOutgoing; a push hides the screen below
     * once progress passes it.
     */
    private float hideThreshold;

    /**
     * Reused per-view easing curves: decelerate for views arriving, accelerate for views leaving,
     * and accelerate-decelerate for the nav bar pieces.
     */
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * computeTransitionTiming sets this to 1300 ms; animateToEnd and animateToStart scale it by
     * the distance left to travel.
     */
    long animationDuration;
    /**
     * True while a push or pop animation runs; it blocks pushScreen, popScreen and both touch
     * modes, and isBusy reports it.
     */
    public boolean isAnimating;
    /**
     * True from a swipe's first touch until the dragged pop finishes or settles back; pushScreen
     * and popScreen refuse to start while it is set.
     */
    private boolean isTransitioning;

    /**
     * Velocity samples for home-screen menu drags; onSample prunes old entries.
     */
    private LinkedList<SwipeVelocityTracker> gestureTrackers = new LinkedList<>();

    /**
     * Incoming plus outgoing views of the current transition, rebuilt by prepareTransition; each
     * carries a ScreenTransitionTag that the per-frame updates read.
     */
    private ArrayList<View> animatedViews = new ArrayList<>();

    /**
     * Distance in pixels that animated views slide while they fade.
     */
    private float slideDistance;
    private int edgeMargin;
    private int barMargin;
    /**
     * Stored negated by loadDimensions, so as a translation it moves a button to the left; the
     * close button uses its opposite to move right.
     */
    private int hiddenOffset;
    /**
     * Count from computeTransitionTiming (2 per outgoing view + 6, plus 5 per incoming view + 12);
     * the per-view start and length fractions are divided by it.
     */
    private int animationSteps;
    /**
     * Fraction of the transition at which incoming views begin, written by prepareOutgoing and
     * read by prepareTransitionViews.
     */
    private float transitionSpan;

    public ImageView logoOverlay;
    /**
     * Content pane weight last applied by applyTransitionState; updateNavColors reports it.
     */
    private float weightValue;
    /**
     * Keyed by screen name, so a later save for the same name replaces the earlier one; filled
     * when a screen that opts in is popped or skipped over.
     */
    public HashMap<String, HashMap> savedFieldValues = new HashMap<>();
    public GardafenBaseActivity activity;
    /**
     * Set only when the activity is a MainActivity, and then it is the same object as activity;
     * otherwise it stays null.
     */
    private MainActivity mainActivity;

    /**
     * Four values sent to the touch callback, each clamped to 0..1: controller depth, one minus
     * the content weight, how far the back button is shown, and how far the close button is shown.
     */
    private float[] navValues = new float[4];
    /**
     * Start at -1, so on the first updateNavColors call each value differs from its last one and
     * all four are sent.
     */
    private float lastBackX = -1, lastCloseX = -1, lastWeight = -1;


    private LinearLayout navBarContainer;


    /**
     * Shared by showTitle and hideTitle; a running fade is canceled before a new one starts, so
     * two fades never fight over the title's alpha.
     */
    private ValueAnimator titleAnimator;
    public TextView titleView;
    private NavBarOverlayLayout navBarOverlay;
    public View touchArea;

    private RelativeLayout navBar;
    /**
     * Layer shown behind modals; its touch listener consumes every event.
     */
    private View scrim;
    private int swipeEdgeWidth;
    private float swipeThreshold;
    /**
     * Raw X where a home-screen drag went down; the drag offset is measured from it.
     */
    private float touchDownX;
    /**
     * Last velocity value from the tracker; it chooses the menu's open or closed state on release.
     */
    private float swipeDelta;
    private View contentPane;
    private View rootView;
    private FrameLayout modalContainer;
    private FrameLayout screenContainer;
    public ImageView logoView;
    private TDImageButton backButton, closeButton, menuButton;
    /** The line under the nav bar. */
    public View barDivider;
    /**
     * Kept so setActionButton can restore the default close behavior after a screen has replaced
     * it.
     */
    private View.OnClickListener closeListener;


    /**
     * Inflates the navigation layout, looks up its views, adds it to container and wires the nav
     * bar buttons. A modal's child controller is built the same way with the modal container as
     * its parent.
     */
    public NavigationController(GardafenBaseActivity activity, ViewGroup container) {
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
        this.activity = activity;
        instanceId = Integer.toHexString(hashCode());
        // Inflated with the container for layout params but not attached; it is added after the
        // lookups below.
        rootView = activity.getLayoutInflater().inflate(LayoutIds.navigationLayout, container, false);
        // While the SDK is started, labels come from string resources through mainActivity and the
        // buttons get fixed descriptions such as "_button_menu". Otherwise the buttons get
        // localized spoken sentences.
        if (SdkState.started) {
            if (rootView.findViewById(ViewIds.navigationContent) != null)
                rootView.findViewById(ViewIds.navigationContent).setContentDescription(mainActivity.getResources().getString(StringRes.navigationLabel));
        }
        screenContainer = (FrameLayout) rootView.findViewById(ViewIds.screenContainer);
        modalContainer = (FrameLayout) rootView.findViewById(ViewIds.modalContainer);
        scrim = rootView.findViewById(ViewIds.scrim);
        // Returning true consumes every touch, so nothing under a modal receives it while the
        // scrim is shown.
        scrim.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The empty click listener makes the scrim clickable, so taps on it do nothing instead of
        // falling through.
        scrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        scrim.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        navBar = (RelativeLayout) rootView.findViewById(ViewIds.navBar);
        // With Gardafen enabled the nav bar takes no height and is GONE, and applyScreenMargins
        // then leaves screen margins untouched.
        if (Gardafen.isEnabled()) {
            navBar.getLayoutParams().height = 0;
            navBar.setVisibility(View.GONE);
        }
        if (SdkState.started)
            navBar.setContentDescription(mainActivity.getString(StringRes.navBarLabel));
        logoView = (ImageView) rootView.findViewById(ViewIds.logo);
        menuButton = (TDImageButton) rootView.findViewById(ViewIds.menuButton);
        backButton = (TDImageButton) rootView.findViewById(ViewIds.backButton);
        closeButton = (TDImageButton) rootView.findViewById(ViewIds.closeButton);
        contentPane = rootView.findViewById(ViewIds.contentPane);
        navBarContainer = (LinearLayout) rootView.findViewById(ViewIds.navBarContainer);

        logoOverlay = (ImageView) rootView.findViewById(ViewIds.logoOverlay);
        titleView = (TextView) rootView.findViewById(ViewIds.title);
        barDivider = rootView.findViewById(ViewIds.navBarDivider);
        navBarOverlay = (NavBarOverlayLayout) rootView.findViewById(ViewIds.navBarOverlay);
        // Letter spacing is only settable on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleView.setLetterSpacing(AppUtils.getScaledLetterSpacing(activity));
        }

        // add the inflated layout to the container passed in
        container.addView(rootView);

        // Assigns touchArea and its listener; applyNavBarLayout and the width methods later depend
        // on touchArea being set.
        setupTouchHandling();
        loadDimensions();

        if (SdkState.started && menuButton != null)
            menuButton.setContentDescription("_button_menu");
        else if (menuButton != null) {
            menuButton.setContentDescription(SdkState.baseHelper.getLocalizedString("Menu Button. Double tap to open menu."));
            menuButton.setAccessibilityDelegate(new GuardedAccessibilityDelegate());
        }
        // Only the embedded mode gets a working menu button; standalone hides it.
        if (!AppUtils.isSdkStandalone()) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the side menu is being dragged or animated.
                    if ((mainActivity.appState.dragging || mainActivity.appState.animating)) {
                        return;
                    }

                    if (mainActivity.appState.menuOpen) {
                        mainActivity.appState.closeMenu(null);
                    } else {
                        // openMenu reports whether it opened the menu, and the content is redrawn
                        // only in that case.
                        if (mainActivity.appState.openMenu()) {
                            mainActivity.invalidateContent();
                        }
                    }
                }
            });
        } else {
            menuButton.setVisibility(View.GONE);
        }

        if (SdkState.started && backButton != null)
            backButton.setContentDescription("_button_back");
        else if (backButton != null)
            backButton.setContentDescription(SdkState.baseHelper.getLocalizedString("Back Button. Double tap to go back. Double tap and hold to return to start."));

        // Back tap: a tap that only closes the keyboard ends there. While a transition is pending
        // on a screen without progress the tap is ignored, and the first real back in embedded
        // mode shows a tip instead of popping.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.dismissKeyboard(mainActivity)) {
                    return;
                }
                // With two or more screens, a top screen whose hasProgress() is false swallows the
                // tap.
                if (screenStack.size() > 1 && !screenStack.peek().hasProgress()) {
                    return;
                }

                if (mainActivity.isBannerShown) {
                    mainActivity.hideBanner();
                }
                // The tip shows until its Okay button stores pref_alert_view, after which back
                // pops directly.
                if (AppUtils.isSdkStandalone() || SdkState.getBooleanPref("pref_alert_view", false)) {
                    popScreen(true, false, null);
                } else {
                    showBackTip();
                }
            }
        });
        // Long press offers to start over; it returns true only when the confirmation modal was
        // shown, so a press that just closed the keyboard is not consumed.
        backButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mainActivity.isBannerShown) {
                    mainActivity.hideBanner();
                }
                return confirmStartOver();
            }
        });

        if (SdkState.started && closeButton != null)
            closeButton.setContentDescription("_button_close");
        else if (closeButton != null)
            closeButton.setContentDescription(SdkState.baseHelper.getLocalizedString("Close Button. Double tap to dismiss current screen."));

        // Inside a modal whose parent still has the modal open, close asks the parent to pop to
        // root, deferred through the top screen. A top-level controller finishes the activity in
        // standalone mode or passes on a back press.
        closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(this, " " + instanceId + " close button tapped");
                // parentController is null at top level, so this branch only runs in a modal's
                // child controller.
                if (parentController != null && parentController.hasModalScreen()) {
                    if (screenStack.size() > 0 && screenStack.peek() != null)
                        screenStack.peek().runDeferred(() -> popParentToRoot());
                } else {
                    if (AppUtils.isSdkStandalone()) {
                        activity.finish();
                        // Finishing is paired with a custom exit transition taken from the theme
                        // attributes.
                        activity.overridePendingTransition(ThemeAttrs.themeAttrFirst, ThemeAttrs.themeAttrThird);
                    } else {
                        activity.onBackPressed();
                    }
                }
            }
        };
        closeButton.setOnClickListener(closeListener);
    }

    /**
     * The parent's popToRoot hides the parent's modal with an animation, which removes this
     * controller's views with it.
     */
    private void popParentToRoot() {
        this.parentController.popToRoot();
    }

    /**
     * Shows a one-button modal that teaches the long press. Its Okay dismisses the modal, stores
     * the flag so later taps pop directly, then pops.
     */
    private void showBackTip() {
        ArrayList<FormField> btns = new ArrayList<>();

        FormField btnOk = new FormField();
        btnOk.title = SdkState.baseHelper.getLocalizedString("Okay");
        // The button takes the top screen's bar color, falling back to lightBlue when that is
        // empty or white.
        btnOk.color = screenStack.peek().screen.barColor;
        if (btnOk.color.isEmpty() || btnOk.color.equals("white"))
            btnOk.color = "lightBlue";
        btnOk.image = "icn-ok";
        btnOk.clickActionListener = new FieldConsumer() {
            @Override
            public void bind(FormField field) {
                mainActivity.dismissModal(true);
                SdkState.putBooleanPref("pref_alert_view", true);
                popScreen(true, false, null);
            }
        };

        btns.add(btnOk);
        mainActivity.showModal(SdkState.baseHelper.getLocalizedString("Hold down the back button to start over"), SdkState.baseHelper.getLocalizedString("HERE'S A TIP"), SdkState.baseHelper.getLocalizedString("It’s just that simple."), null, btns, false, null);
    }

    /**
     * The overlay shows whenever either end of the transition has a non-zero alpha, and its alpha
     * follows raw progress. For example, from 0 to 0.8 at progress 25 it is 0.2; it hides only
     * when both ends are 0.
     */
    private void updateOverlayAlpha(float from, float to) {
        if (from > 0 || to > 0) {
            navBarOverlay.setVisibility(View.VISIBLE);
            navBarOverlay.setAlpha(interpolate(from, to, progress));
        } else {
            navBarOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Positions and colors the nav bar pieces from the per-screen values that applyProgressLayout
     * computed. With one screen it copies the top's values; with two or more it blends the lower
     * and top screens by eased progress.
     */
    private void applyTransitionState() {
        ScreenController top = screenStack.peek();

        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) contentPane.getLayoutParams();
        if (screenStack.size() < 2) {
            // These oddly named controller fields hold the back, close and menu X offsets, weight,
            // margins and width fraction that applyProgressLayout filled.
            backButton.setTranslationX(top.setHiddenFieldValues);
            closeButton.setTranslationX(top.scheduleAutoRefresh);
            menuButton.setTranslationX(top.addFieldView);
            // The logo overlay follows the menu button only when a session timer exists.
            if (mainActivity != null && mainActivity.sessionTimer != null)
                logoOverlay.setTranslationX(top.addFieldView);

            weightValue = top.applyFieldPadding;
            topParams.weight = weightValue;
            contentPane.setLayoutParams(topParams);

            RelativeLayout.LayoutParams navBarLayoutParams = (RelativeLayout.LayoutParams) navBarContainer.getLayoutParams();
            navBarLayoutParams.setMargins(top.addRequestParams, 0, top.focusTitleForAccessibility, 0);
            // A width fraction of exactly 0 collapses the bar content to no width; any other value
            // fills the parent.
            if (top.pageFraction == 0f) {
                navBarLayoutParams.width = 0;
            } else {
                navBarLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            navBarContainer.setLayoutParams(navBarLayoutParams);

            if (top.getNavBarOverlayAlpha() > 0) {
                navBarOverlay.setVisibility(View.VISIBLE);
                navBarOverlay.setAlpha(top.getNavBarOverlayAlpha());
            } else
                navBarOverlay.setVisibility(View.GONE);

            setButtonColor(top.statusCode);
        } else {
            // The screen directly under the top one is the other end of the blend.
            ScreenController bottom = screenStack.get(screenStack.size() - 2);

            // Progress is eased through accelerate-decelerate and scaled back to 0..100. For
            // example, 50 stays 50 and 25 becomes about 14.6, so buttons start and stop slowly.
            float ease = accelerateDecelerateInterpolator.getInterpolation(progress / 100f) * 100.0f;
            backButton.setTranslationX(interpolate(bottom.setHiddenFieldValues, top.setHiddenFieldValues, ease));
            closeButton.setTranslationX(interpolate(bottom.scheduleAutoRefresh, top.scheduleAutoRefresh, ease));
            menuButton.setTranslationX(interpolate(bottom.addFieldView, top.addFieldView, ease));
            if (mainActivity != null && mainActivity.sessionTimer != null)
                logoOverlay.setTranslationX(interpolate(bottom.addFieldView, top.addFieldView, ease));

            float pct = interpolate(bottom.applyFieldPadding, top.applyFieldPadding, ease);
            weightValue = pct;
            topParams.weight = pct;
            contentPane.setLayoutParams(topParams);

            RelativeLayout.LayoutParams navBarLayoutParams = (RelativeLayout.LayoutParams) navBarContainer.getLayoutParams();

            int marginLeft = Math.round(interpolate(bottom.addRequestParams, top.addRequestParams, ease));
            int marginRight = Math.round(interpolate(bottom.focusTitleForAccessibility, top.focusTitleForAccessibility, ease));
            // Available width is the root's width minus the blended margins. With a root of 1080,
            // margins of 40 and 40, fractions 0 and 1, and ease 50, maxWidth is 1000 and the width
            // is 500.
            float maxWidth = (float) (rootView.getWidth() - marginLeft - marginRight);
            int width = Math.round(interpolate((maxWidth * bottom.pageFraction), (maxWidth * top.pageFraction), ease));

            navBarLayoutParams.width = width;
            navBarLayoutParams.setMargins(marginLeft, 0, marginRight, 0);
            // The params are changed in place without setLayoutParams, so a layout pass is
            // requested on the parent for them to take effect.
            navBarContainer.getParent().requestLayout();

            updateOverlayAlpha(bottom.getNavBarOverlayAlpha(), top.getNavBarOverlayAlpha());

            // Button tint blends from the lower screen's color to the top's with the same eased
            // fraction (0..1).
            int blendColor = ColorUtils.blendColors(bottom.statusCode, top.statusCode, ease / 100.0f);
            setButtonColor(blendColor);
        }
        // Reports the new nav state to the touch callback, if one is registered.
        updateNavColors();
    }

    /**
     * Per-frame background blend between two screens. When their background images differ by name,
     * ignoring case, the lower image is washed toward white early and the top image is revealed
     * late. The lower screen's background color is blended from its own to the top's.
     */
    final void applyBackgroundTint(ScreenController bottom, ScreenController top) {
        final String bottomImage = bottom.screen.backgroundImage;
        final String topImage = top.screen.backgroundImage;

        // Nothing is tinted when neither screen has an image or both use the same one.
        if (bottomImage.isEmpty() == false || topImage.isEmpty() == false) {
            if (bottomImage.equalsIgnoreCase(topImage) == false) {
                if (bottom.backgroundImageView != null) {
                    if (bottomImage.isEmpty() == false) {
                        // Below 45 the white overlay on the lower image grows with progress. For
                        // example, progress 20 gives alpha round(112.0) = 112; from 45 on the
                        // filter is solid white.
                        if (progress < 45) {
                            int tintValue = Math.round(progress * 5.6f);
                            bottom.backgroundImageView.setColorFilter(Color.argb(tintValue, 255, 255, 255));
                        } else {
                            bottom.backgroundImageView.setColorFilter(Color.WHITE);
                        }
                    } else {
                        bottom.backgroundImageView.setColorFilter(Color.WHITE);
                    }
                }

                if (top.backgroundImageView != null) {
                    if (topImage.isEmpty() == false) {
                        // The top image stays invisible up to 55 and is shown past it, with a tint
                        // computed from the distance beyond 55.
                        if (progress > 55) {
                            int tintValue = Math.round((55 - progress) * 5.6f);

                            top.backgroundImageView.setColorFilter(Color.argb(tintValue, 255, 255, 255));
                            if (top.backgroundImageView.getVisibility() != View.VISIBLE) {
                                // Visibility is set through post, so it changes on a later pass of
                                // the main thread's queue and not in the middle of the frame
                                // update.
                                top.backgroundImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        top.backgroundImageView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else {
                            top.backgroundImageView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        top.backgroundImageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        // The color blend uses raw progress, not the eased value, and is only applied when the two
        // screens' color values differ.
        int from = bottom.backgroundColorValue;
        int to = top.backgroundColorValue;

        if (from != to) {
            int pushColor = ColorUtils.blendColors(from, to, progress / 100f);
            bottom.onNetworkOffline.setBackgroundColor(pushColor);
        }

    }

    /**
     * Per-frame update for a pop, where progress falls from 100 toward 0. Pop tags run from a
     * higher start to a lower end, and each view eases over its own window.
     */
    private void updateAnimatedViews() {
        if (screenStack.size() < 2)
            return;

        ScreenController top = screenStack.peek();

        applyTransitionState();

        for (int i = 0; i < animatedViews.size(); i++) {
            View view = animatedViews.get(i);

            ScreenTransitionTag tag = (ScreenTransitionTag) view.getTag();

            float ease;

            // For a tag from 80 to 60, span is 0.2; at progress 70, endDiff is 10 and ease is 50.
            // Above the start, endDiff is clamped to 0, so ease stays 0.
            float span = (tag.startOffset - tag.endOffset) / 100.0f;
            float endDiff = tag.startOffset - progress;
            endDiff = endDiff < 0 ? 0 : endDiff;
            ease = (endDiff / span);

            // Incoming views slide in from -slideDistance while fading in; outgoing views slide
            // right to slideDistance while fading out.
            if (progress <= tag.startOffset && progress >= tag.endOffset) {
                switch (tag.direction) {
                    case ANIM_FROM_LEFT:
                        ease = decelerateInterpolator.getInterpolation(ease / 100f) * 100.0f;
                        view.setTranslationX(-slideDistance + interpolate(0, slideDistance, ease));
                        view.setAlpha(interpolate(0, 1, ease));
                        break;
                    case ANIM_TO_RIGHT:
                        ease = accelerateInterpolator.getInterpolation(ease / 100f) * 100.0f;
                        view.setTranslationX(interpolate(0, slideDistance, ease));
                        view.setAlpha(interpolate(1, 0, ease));
                        break;
                }
            } else {
                if (outgoingViews.contains(view) && progress < tag.startOffset) {
                    view.setAlpha(0);
                } else if (incomingViews.contains(view) && progress > tag.endOffset) {
                    view.setAlpha(0);
                } else if (incomingViews.contains(view) && progress <= tag.endOffset) {
                    view.setTranslationX(0);
                    view.setAlpha(1);
                } else if (outgoingViews.contains(view) && progress >= tag.startOffset) {
                    view.setAlpha(1);
                    view.setTranslationX(0);
                }
            }
        }

        // The cutoff is the end offset of the last outgoing view. Below it the top screen's scroll
        // content is hidden; with no outgoing views the cutoff stays 100, so any progress under
        // 100 hides it.
        float screenCutoff = 100;
        if (outgoingViews.size() > 0) {
            screenCutoff = ((ScreenTransitionTag) outgoingViews.get(outgoingViews.size() - 1).getTag()).endOffset;
        }
        if (progress < screenCutoff) {
            top.getScrollView().getChildAt(0).setVisibility(View.INVISIBLE);
        } else {
            top.getScrollView().getChildAt(0).setVisibility(View.VISIBLE);
        }
        top.onScrolled(progress);
    }

    /**
     * Per-frame update for a push, where progress rises toward 100 and tags run from a lower start
     * to a higher end.
     */
    final void updatePushAnimation() {
        if (screenStack.size() < 2)
            return;

        ScreenController top = screenStack.peek();

        applyTransitionState();

        boolean didTranslate = false;
        for (int i = 0; i < animatedViews.size(); i++) {
            View view = animatedViews.get(i);

            ScreenTransitionTag tag = (ScreenTransitionTag) view.getTag();

            float ease;

            // For a tag from 40 to 60, span is 0.2; at progress 50, ease is 50. interpolate clamps
            // ease to 0..100, so the views in the 1.5-wide margins past each edge get their end
            // values.
            float span = (tag.endOffset - tag.startOffset) / 100.0f;
            float endDiff = progress - tag.startOffset;
            endDiff = endDiff < 0 ? 0 : endDiff;
            ease = (endDiff / span);

            if (progress >= tag.startOffset - 1.5f && progress <= tag.endOffset + 1.5f) {
                // Top margins are recomputed at most once per frame, on the first incoming view
                // that is inside its window, because applyScreenMargins depends on progress.
                if (didTranslate == false && incomingViews.contains(view)) {
                    didTranslate = true;
                    applyScreenMargins(top);
                }
                switch (tag.direction) {
                    case ANIM_FROM_RIGHT:
                        ease = decelerateInterpolator.getInterpolation(ease / 100f) * 100.0f;
                        view.setTranslationX(slideDistance - interpolate(0, slideDistance, ease));
                        view.setAlpha(interpolate(0, 1, ease));
                        break;

                    case ANIM_FROM_BOTTOM:
                        ease = decelerateInterpolator.getInterpolation(ease / 100f) * 100.0f;
                        // Bottom entries start lower by the extra top margin dimAlpha, so they
                        // rise over both distances to rest at 0.
                        view.setTranslationY(slideDistance + top.dimAlpha - interpolate(0, slideDistance + top.dimAlpha, ease));
                        view.setAlpha(interpolate(0, 1, ease));
                        break;

                    case ANIM_TO_LEFT:
                        ease = accelerateInterpolator.getInterpolation(ease / 100f) * 100.0f;
                        view.setTranslationX(-interpolate(0, slideDistance, ease));
                        view.setAlpha(interpolate(1, 0, ease));
                        break;

                    case ANIM_TO_BOTTOM:
                        ease = accelerateInterpolator.getInterpolation(ease / 100f) * 100.0f;
                        view.setTranslationY(interpolate(0, slideDistance, ease));
                        view.setAlpha(interpolate(1, 0, ease));
                        break;
                }
            } else {
                // Outgoing views past their window stay hidden for the rest of the push.
                if (outgoingViews.contains(view) && progress >= tag.endOffset) {
                    view.setAlpha(0);
                }
            }
        }

        // The top screen's content, hidden by prepareTransitionViews, is shown once progress
        // passes the first incoming view's start.
        if (incomingViews != null && incomingViews.size() > 0) {
            float screenCutoff = ((ScreenTransitionTag) incomingViews.get(0).getTag()).startOffset;
            if (progress > screenCutoff && top.getScrollView().getChildAt(0).getVisibility() == View.INVISIBLE) {
                top.getScrollView().getChildAt(0).setVisibility(View.VISIBLE);
            }
        }

        // Once past hideThreshold, every content child of the screen below is made transparent.
        // The flag keeps this to once per push, and resetChildViews restores alpha after a pop.
        if (progress > hideThreshold && hasFadedUnder == false) {
            ScreenController bottom = screenStack.get(screenStack.size() - 2);
            for (int i = 0; i < bottom.contentLayout.getChildCount(); i++) {
                bottom.contentLayout.getChildAt(i).setAlpha(0);
            }
            hasFadedUnder = true;
        }
        top.onOverscrolled(progress);
    }

    /**
     * Gives a top card's sticky container the same tag and list as the first child of parent found
     * in the incoming or outgoing list, so the container animates with that child's timing. It
     * stops after the first match and does nothing for a null or empty parent.
     */
    private void collectTaggedViews(ViewGroup parent, View exceptView) {
        if (exceptView == null || parent == null || parent.getChildCount() == 0) {
            return;
        }

        // reuse the same tag info for the Top Card container
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Object tag = child.getTag();
            if (tag != null && incomingViews.contains(child) || outgoingViews.contains(child)) {
                exceptView.setTag(tag);
                if (incomingViews.contains(child)) {
                    incomingViews.add(exceptView);
                } else if (outgoingViews.contains(child)) {
                    outgoingViews.add(exceptView);
                }
                return;
            }
        }
    }

    /**
     * Runs progress from its current value up to 100, back to the top screen, and then calls
     * finishTransition. The stack is left unchanged.
     */
    private void animateToEnd() {
        // Duration shrinks with the distance left. For example, at progress 70 it is 1300 / 100 *
        // 30 = 390 ms; at 100 or more it is 0 or less and the transition finishes at once.
        final long finishDuration = (long) (animationDuration / (float) 100 * (100 - progress));

        if (finishDuration <= 0) {
            finishTransition();
            return;
        }

        final ScreenController bottom = screenStack.get(screenStack.size() - 2);
        final ScreenController top = screenStack.peek();

        ValueAnimator anim = ValueAnimator.ofFloat(progress, 100);
        // Linear timing, because each view already applies its own easing on top of progress.
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(finishDuration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();

                updateAnimatedViews();
                applyBackgroundTint(bottom, top);
            }
        });
        anim.start();
        isAnimating = true;

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finishTransition();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Reloads dimensions and re-sizes the nav bar, its content row, logo, touch area and buttons
     * from the activity's pixel sizes. It then recomputes and applies the top screen's nav values;
     * refreshFonts calls it after a font change.
     */
    private void applyNavBarLayout() {
        loadDimensions();

        ViewGroup.LayoutParams layoutParams = navBar.getLayoutParams();
        layoutParams.height = mainActivity.resolvePixelSize(Dimens.navBarHeight);

        navBar.setLayoutParams(layoutParams);

        navBarContainer.setTranslationY(mainActivity.resolvePixelSize(Dimens.navBarContentOffset));

        ViewGroup.MarginLayoutParams navBarContainerLayoutParams = (ViewGroup.MarginLayoutParams) navBarContainer.getLayoutParams();
        navBarContainerLayoutParams.height = mainActivity.resolvePixelSize(Dimens.navBarContentHeight);
        navBarContainer.setLayoutParams(navBarContainerLayoutParams);

        layoutParams = logoView.getLayoutParams();
        layoutParams.height = mainActivity.resolvePixelSize(Dimens.logoHeight);
        logoView.setLayoutParams(layoutParams);

        layoutParams = touchArea.getLayoutParams();
        layoutParams.width = mainActivity.resolvePixelSize(Dimens.touchAreaWidth);
        touchArea.setLayoutParams(layoutParams);

        backButton.setImageResource(DrawableRes.backDrawable);
        ViewGroup.MarginLayoutParams backParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        backParams.leftMargin = mainActivity.resolvePixelSize(Dimens.navButtonMargin);
        backParams.topMargin = mainActivity.resolvePixelSize(Dimens.navButtonTopMargin);
        backButton.setLayoutParams(backParams);

        closeButton.setImageResource(DrawableRes.closeDrawable);
        ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
        closeParams.rightMargin = mainActivity.resolvePixelSize(Dimens.navButtonMargin);
        closeParams.topMargin = mainActivity.resolvePixelSize(Dimens.navButtonTopMargin);
        closeButton.setLayoutParams(closeParams);

        menuButton.setImageResource(DrawableRes.menuDrawable);
        ViewGroup.MarginLayoutParams menuParams = (ViewGroup.MarginLayoutParams) menuButton.getLayoutParams();
        menuParams.width = mainActivity.resolvePixelSize(Dimens.menuButtonWidth);
        menuParams.height = mainActivity.resolvePixelSize(Dimens.menuButtonHeight);
        menuParams.leftMargin = mainActivity.resolvePixelSize(Dimens.menuButtonLeftMargin);
        menuParams.topMargin = mainActivity.resolvePixelSize(Dimens.menuButtonTopMargin);
        menuButton.setLayoutParams(menuParams);

        applyProgressLayout(screenStack.peek());

        applyTransitionState();
    }

    /**
     * Completes a swipe that settled back at 100. The top screen's views leave hardware layers, it
     * regains scrolling, its load hook and its background, and the screen below is hidden again.
     * It needs at least two screens on the stack.
     */
    private void finishTransition() {
        isAnimating = false;

        for (View v : incomingViews) {
            v.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        for (View v : outgoingViews) {
            v.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        ScreenController top = screenStack.peek();
        top.getScrollView().enableScroll();

        top.onScreenLoaded();

        // The swipe had cleared the top's background to show the screen below; its own color is
        // restored here.
        top.onNetworkOffline.setBackgroundColor(top.backgroundColorValue);
        if (top.backgroundImageView != null) {
            top.backgroundImageView.setVisibility(View.VISIBLE);
        }

        isTransitioning = false;

        // The lower screen, made visible when the swipe began, is hidden again.
        screenStack.get(screenStack.size() - 2).getRootView().setVisibility(View.GONE);
    }

    /**
     * Stops any running refresh spinner and turns pull-to-refresh off on a screen about to be
     * covered.
     */
    private void stopRefresh(ScreenController controller) {
        if (controller.refreshLayout != null) {
            if (controller.refreshLayout.isRefreshing())
                controller.refreshLayout.setRefreshing(false);
            controller.refreshLayout.setRefreshEnabled(false);
        }
    }

    /**
     * Only screens whose params include TDScreenOptionSaveFieldValues are saved, keyed by name, so
     * a later save of the same name replaces the earlier one.
     */
    private void saveFieldValues(ScreenController fieldController) {
        if (fieldController.screen.params.contains("TDScreenOptionSaveFieldValues")) {
            savedFieldValues.put(fieldController.screen.name, fieldController.collectFieldValues());
        }
    }

    /**
     * After a pop, the new top's content and footer children get back alpha 1 and zero X offset,
     * undoing the fade-under of the push and the pop's slides.
     */
    private void resetChildViews() {
        for (int i = 0; i < screenStack.peek().contentLayout.getChildCount(); i++) {
            View v = screenStack.peek().contentLayout.getChildAt(i);
            v.setAlpha(1.0f);
            v.setTranslationX(0);
        }
        for (int i = 0; i < screenStack.peek().footerLayout.getChildCount(); i++) {
            View v = screenStack.peek().footerLayout.getChildAt(i);
            v.setAlpha(1.0f);
            v.setTranslationX(0);
        }
    }

    /**
     * Collapses the nav bar overlay when the screen being covered uses it; a null screen is
     * skipped.
     */
    private void updateNavOverlay(ScreenController controller) {
        if (controller.screen != null) {
            if (controller.screen.params.contains("TDScreenOptionNavBarOverlay")) {
                // leaving a screen that uses the overlay: return it to its collapsed state
                navBarOverlay.collapse();
            }
        }
    }

    /**
     * Reads swipe, slide and margin sizes from resources. hiddenOffset is stored negated for use
     * as a leftward translation.
     */
    private void loadDimensions() {
        swipeEdgeWidth = activity.getResources().getDimensionPixelSize(Dimens.swipeEdgeWidth);
        swipeThreshold = activity.getResources().getDimension(Dimens.swipeThreshold);
        slideDistance = activity.getResources().getDimension(Dimens.slideDistance);
        edgeMargin = activity.getResources().getDimensionPixelSize(Dimens.navButtonMargin);
        barMargin = activity.getResources().getDimensionPixelSize(Dimens.barMargin);
        hiddenOffset = -activity.getResources().getDimensionPixelSize(Dimens.hiddenOffset);
    }

    /**
     * Runs progress down to 0, to the screen below, and on end removes the top screen from the
     * container and the stack.
     */
    private void animateToStart() {
        // swipe didn't go far enough so animate the percent to 0
        if (progress < 0) {
            progress = 0;
        }
        // Duration is proportional to progress. For example, at 30 it is 1300 / 100 * 30 = 390 ms.
        final long finishDuration = (long) (animationDuration / (float) 100 * progress);

        final ScreenController bottom = screenStack.get(screenStack.size() - 2);
        final ScreenController top = screenStack.peek();

        // The top screen is stopped before the animation because it is about to be removed.
        top.onStop();

        ValueAnimator anim = ValueAnimator.ofFloat(progress, 0);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(finishDuration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();

                updateAnimatedViews();
                applyBackgroundTint(bottom, top);
            }
        });
        anim.start();
        isAnimating = true;

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                isAnimating = false;
                for (View v : incomingViews) {
                    v.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                for (View v : outgoingViews) {
                    v.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                // The top screen's view is the last container child, so it is removed before the
                // stack pops to keep the two in step.
                View screenView = screenContainer.getChildAt(getStackSize() - 1);
                screenContainer.removeView(screenView);

                saveFieldValues(top);
                screenStack.pop();


                resetChildViews();

                // Fields of the screen now on top become focusable again after being disabled when
                // it was covered.
                setFocusableViews(screenStack.peek().fieldViews, true);

                screenStack.peek().onStart();
                screenStack.peek().getScrollView().enableScroll();

                // Only a top-level controller hands the new top's scroll view to the app state and
                // redraws.
                if (parentController == null && screenStack.peek().onFormFieldChanged != null) {
                    mainActivity.appState.scrollView = screenStack.peek().onFormFieldChanged;
                    mainActivity.invalidateContent();
                }
                isTransitioning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Tags incoming views with animation windows. Windows are staggered from transitionSpan, each
     * starting 5/animationSteps after the last and lasting 12/animationSteps, then shifted so the
     * last one ends exactly at 100 (forward) or 0 (backward). With 2 incoming, 2 outgoing, 32
     * steps and a span of 0.3125, the windows 62.5-100 and 78.125-115.625 shift to 46.875-84.375
     * and 62.5-100.
     */
    final void prepareTransitionViews(boolean forward) {
        if (forward) {
            // A push hides the new screen's content until the first incoming view starts.
            screenStack.peek().getScrollView().getChildAt(0).setVisibility(View.INVISIBLE);
        }

        float base = transitionSpan;
        float ii = 5f / (float) animationSteps;
        float xx = 12f / (float) animationSteps;
        float ss = 0;
        float ee = 0;

        base += 2 * ii;

        for (int i = 0; i < incomingViews.size(); i++) {
            View view = incomingViews.get(i);

            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            view.setAlpha(0);

            // Forward views start displaced: down for a new screen with progress 0, right
            // otherwise.
            if (forward) {
                if (screenStack.peek().getScreen().progress == 0) {
                    view.setTranslationY(slideDistance);
                } else {
                    view.setTranslationX(slideDistance);
                }
            }

            ss = base * 100f;
            ee = ss + (xx * 100f);

            if (forward) {
                TransitionDirection direction = TransitionDirection.ANIM_FROM_RIGHT;
                if (screenStack.peek().getScreen().progress == 0) {
                    direction = TransitionDirection.ANIM_FROM_BOTTOM;
                }
                view.setTag(new ScreenTransitionTag(ss, ee, direction));
            } else {
                // Backward windows are mirrored onto the falling progress scale, running from 100
                // - ss down to 100 - ee.
                view.setTag(new ScreenTransitionTag(100 - ss, 100 - ee, TransitionDirection.ANIM_FROM_LEFT));
            }
            base += ii;
        }

        // Only a window past 100 (forward) or below 0 (backward) triggers the shift; all windows
        // move by the same amount, keeping their stagger.
        if (forward) {
            float overflow = ee - 100;
            if (overflow > 0) {
                for (int i = 0; i < incomingViews.size(); i++) {
                    ScreenTransitionTag tag = (ScreenTransitionTag) incomingViews.get(i).getTag();
                    tag.startOffset -= overflow;
                    tag.endOffset -= overflow;
                }
            }
        } else {
            float overflow = (100 - ee) * -1;
            if (overflow > 0) {
                for (int i = 0; i < incomingViews.size(); i++) {
                    ScreenTransitionTag tag = (ScreenTransitionTag) incomingViews.get(i).getTag();
                    tag.startOffset += overflow;
                    tag.endOffset += overflow;
                }
            }
        }
        // Only a push asks the new top screen to measure its progress and find its edge views
        // after tagging.
        if (forward) {
            screenStack.peek().measureMaxProgress();
            screenStack.peek().findEdgeViews();
        }
    }

    /**
     * Settles the end of a push with bottom as the screen that was covered. Incoming views go to
     * rest and hardware layers are dropped. A new top with progress 0 replaces the whole stack,
     * and the covered screen is paused and hidden, while menu swipes are enabled again.
     */
    final void completePush(ScreenController bottom) {
        isAnimating = false;
        SdkState.debugEnabled = true;

        if (incomingViews != null) {
            for (View v : incomingViews) {
                v.setTranslationX(0);
                v.setTranslationY(0);
                v.setAlpha(1);
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
        if (outgoingViews != null) {
            for (View v : outgoingViews) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        ScreenController top = screenStack.peek();

        // Progress 0 starts a fresh request state. Only the top stays on the stack, and every
        // container child except the last, which is the top's view, is removed.
        if (top.screen.progress == 0) {
            // a screen without progress starts a new stack, everything beneath it is removed
            top.requestParams = new RequestParams();
            // a PinScreenController on either side keeps its screen response
            if (!(bottom instanceof PinScreenController) && !(top instanceof PinScreenController))
                top.screenResponse = null;

            screenStack.clear();
            screenStack.add(top);
            if (screenContainer.getChildCount() > 1) {
                screenContainer.removeViews(0, screenContainer.getChildCount() - 1);
            }
        }

        applyScreenBackgroundColor(top);

        top.onStart();


        // The covered screen's fields stop being focusable, except when the new top is the
        // VideoConsultRoom screen.
        if (top.screen != null && top.screen.name != null && !top.screen.name.equals("VideoConsultRoom")) {
            setFocusableViews(bottom.fieldViews, false);
        }
        bottom.onPause();

        // Both screens had scrolling disabled while the push ran.
        top.getScrollView().enableScroll();
        bottom.getScrollView().enableScroll();

        if (parentController == null && top.onFormFieldChanged != null) {
            mainActivity.appState.scrollView = top.onFormFieldChanged;
            mainActivity.invalidateContent();
        }
        // Every view under the top is hidden, which also covers a stack that was not cleared.
        for (int i = 0; i < screenContainer.getChildCount() - 1; i++) {
            screenContainer.getChildAt(i).setVisibility(View.GONE);
        }

        // Re-enables menu swipes, which pushScreen turned off.
        mainActivity.appState.swipeEnabled = true;
    }

    /**
     * Tags outgoing views and leaves hideThreshold and transitionSpan for prepareTransitionViews.
     * Each window starts 2/animationSteps after the last and lasts 6/animationSteps. With 32
     * steps, forward windows are 12.5-31.25 and 18.75-37.5, giving hideThreshold 37.5 and
     * transitionSpan 0.3125.
     */
    final void prepareOutgoing(boolean forward) {

        // screens without progress animate their outgoing views in reverse order
        if (screenStack.peek().getScreen().progress == 0) {
            Collections.reverse(outgoingViews);
        }

        float base = 0;
        float ii = 2f / (float) animationSteps;
        float xx = 6f / (float) animationSteps;
        float ss = 0;
        float ee = 0;

        base += 2 * ii;

        for (int i = 0; i < outgoingViews.size(); i++) {
            View exitView = outgoingViews.get(i);

            if (forward) {
                TransitionDirection direction = TransitionDirection.ANIM_TO_LEFT;
                if (screenStack.peek().getScreen().progress == 0)
                    direction = TransitionDirection.ANIM_TO_BOTTOM;
                ss = base * 100f;
                ee = ss + (xx * 100);
                exitView.setTag(new ScreenTransitionTag(ss, ee, direction));
            } else {
                // Backward windows are mirrored. The same two views get 87.5 down to 68.75 and
                // 81.25 down to 62.5, so hideThreshold is 62.5.
                ss = base * 100f;
                ee = 100 - (ss + (xx * 100));
                exitView.setTag(new ScreenTransitionTag(100 - ss, ee, TransitionDirection.ANIM_TO_RIGHT));
            }

            base += ii;
        }

        hideThreshold = ee;
        // Span is the last start plus one window length, minus the initial offset of two steps;
        // incoming views begin from there.
        transitionSpan = (base + xx) - 2 * ii;
    }

    /**
     * Wires the nav bar's touch area. Off the home screen, or in standalone mode, a horizontal
     * drag scrubs a pop of the top screen. On the home screen in embedded mode it drags the side
     * menu.
     */
    private void setupTouchHandling() {
        touchArea = rootView.findViewById(ViewIds.touchArea);
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches pass through while a logged-in user has a video room, or while the nav
                // bar overlay is open.
                if (SdkState.loggedIn && mainActivity.videoRoomController != null) {
                    return false;
                }

                if (navBarOverlay.isOpen()) {
                    // the open overlay takes the touches
                    return false;
                }

                if (isHomeScreen() == false || AppUtils.isSdkStandalone()) {
                    // No swipe-pop starts during an animation, with a single screen, or with a
                    // modal up.
                    if (isAnimating || screenStack.size() <= 1) {
                        return false;
                    }

                    if (modalScreen != null) {
                        // there is a modal open that would disrupt the animation
                        return false;
                    }
                    ScreenController bottom = screenStack.get(screenStack.size() - 2);
                    ScreenController top = screenStack.peek();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A touch that only closes the keyboard starts no swipe.
                        if (AppUtils.dismissKeyboard(activity)) {
                            return false;
                        }
                        // This sets up the same transition as an animated pop, but progress
                        // follows the finger instead of an animator.
                        isTransitioning = true;

                        incomingViews = bottom.getAnimatedViews();
                        outgoingViews = top.getAnimatedViews();

                        computeTransitionTiming();

                        prepareOutgoing(false);
                        prepareTransitionViews(false);

                        prepareTransition(top, bottom);

                        bottom.getScrollView().disableScroll();
                        top.getScrollView().disableScroll();

                        bottom.getRootView().setVisibility(View.VISIBLE);

                        // The finger's X sets the starting progress. With a width of 1000 and x =
                        // 250 it is 75, so a touch at the left edge starts near 100.
                        progress = xToProgress(event.getRawX());

                        applyBarStyle(bottom);

                        updateAnimatedViews();

                        // The top's background is made transparent so the screen below shows
                        // through during the drag.
                        top.onNetworkOffline.setBackgroundColor(0);

                        applyBackgroundTint(bottom, top);

                        top.onKeyboardShown();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Moves only update while the top screen reports progress; otherwise the
                        // drag freezes at its last value.
                        if (screenStack.size() > 1 && screenStack.peek().hasProgress()) {
                            isTransitioning = true;
                            progress = xToProgress(event.getRawX());
                            activity.hideBanner();
                            updateAnimatedViews();
                            applyBackgroundTint(bottom, top);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Below 50, the finger went past the middle: animateToStart runs to 0 and
                        // pops the top screen. Otherwise animateToEnd runs back to 100 and keeps
                        // it.
                        if (progress < 50) // reset
                            animateToStart();
                        else               // pop it
                            animateToEnd();
                    } else {
                        return false;
                    }

                    return true;
                } else {
                    // home screen: horizontal drags move the side menu

                    if (!mainActivity.appState.swipeEnabled || modalScreen != null || isAnimating) {
                        return false;
                    }

                    // Feeds every event to the velocity tracker; a non-null result replaces the
                    // last known velocity.
                    Float pixelVelocity = SwipeVelocityTracker.trackSwipeVelocity(event, gestureTrackers, self, SdkState.baseFontSize);
                    if (pixelVelocity != null) {
                        swipeDelta = pixelVelocity.floatValue();
                    }

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDownX = event.getX();

                        if (mainActivity.appState.menuOpen == false) {
                            mainActivity.invalidateContent();
                        }
                        // The top screen's scroll view is settled on down and move so it does not
                        // scroll along with the menu drag.
                        screenStack.peek().getScrollView().settleScroll();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!mainActivity.appState.swipeEnabled) {
                            return false;
                        }
                        // A drag that starts inside the edge strip with the menu closed subtracts
                        // the strip width. For example, down at 20, edge 40 and raw 200 give a
                        // drag of 140.
                        if (touchDownX < swipeEdgeWidth && mainActivity.appState.menuOpen == false) {
                            mainActivity.appState.onDrag(event.getRawX() - touchDownX - swipeEdgeWidth);
                        } else {
                            mainActivity.appState.onDrag(event.getRawX() - touchDownX);
                        }
                        screenStack.peek().getScrollView().settleScroll();

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // If swipes were disabled during the gesture, release only re-enables
                        // them.
                        if (!mainActivity.appState.swipeEnabled) {
                            mainActivity.appState.swipeEnabled = true;
                            return false;
                        }

                        // A fast fling decides outright: above 10 opens and below -10 closes.
                        // Otherwise position decides; with a threshold of 300 and an offset of
                        // -200, 200 > 150 closes the menu.
                        if (swipeDelta > 10) {
                            mainActivity.appState.openMenu();
                        } else if (swipeDelta < -10) {
                            mainActivity.appState.closeMenu(null);
                        } else {
                            if (-mainActivity.appState.getOffset() > Math.round(swipeThreshold / 2f)) {
                                mainActivity.appState.closeMenu(null);
                            } else {
                                mainActivity.appState.openMenu();
                            }
                        }
                        mainActivity.appState.dragging = false;
                    } else {
                        return false;
                    }

                    return true;
                }
            }
        });
    }

    /**
     * Maps raw X to progress reversed: x = 0 gives 100 and x = width gives 0. A width of 1080 and
     * x = 270 give 75.
     */
    private float xToProgress(float x) {
        return 100f - (x / ((float) rootView.getWidth() / (float) 100f));
    }

    /**
     * Counts how many parent hops lie above this controller: 0 at top level and 1 for a modal's
     * child.
     */
    private int countDepth(int startCount) {
        if (parentController == null)
            return startCount;
        startCount++;
        return parentController.countDepth(startCount);
    }

    /**
     * Only FormFieldView entries change focusability; other views in the map are left alone.
     */
    private void setFocusableViews(HashMap<String, View> viewHashMap, boolean focus) {

        for (Map.Entry<String, View> item : viewHashMap.entrySet()) {
            if (!(item.getValue() instanceof FormFieldView))
                continue;

            item.getValue().setFocusable(focus);
            item.getValue().setFocusableInTouchMode(focus);
        }


    }

    /**
     * Rebuilds animatedViews for a new transition. Top cards first add their sticky container to
     * the list of a matching child, so the container is included in the addAll calls below.
     */
    final void prepareTransition(ScreenController top, ScreenController bottom) {
        animatedViews.clear();

        if (bottom instanceof TopCardScreenController) {
            collectTaggedViews(bottom.contentLayout, ((TopCardScreenController) bottom).stickyContainer);
        }
        if (top instanceof TopCardScreenController) {
            collectTaggedViews(top.contentLayout, ((TopCardScreenController) top).stickyContainer);
        }

        animatedViews.addAll(incomingViews);
        animatedViews.addAll(outgoingViews);
    }

    /**
     * Chooses the screen layout: the sticky-footer option wins over standalone, which wins over
     * the default.
     */
    public static int getScreenLayoutId(ScreenController controller) {
        boolean stickyFooter = false;

        if (controller.screen != null) {
            stickyFooter = controller.screen.params.contains("TDScreenOptionStickyFooter");
        }

        int layoutId = LayoutIds.screenLayout;

        if (AppUtils.isSdkStandalone()) {
            layoutId = LayoutIds.standaloneLayout;
        }

        if (stickyFooter) {
            layoutId = LayoutIds.stickyFooterLayout;
        }

        return layoutId;

    }

    /**
     * When enabled, the modal container takes clicks itself; hide removes the listener again.
     */
    private void setModalClickable(boolean flag) {
        if (flag) {
            modalContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stop any clicks getting through to the modal
                }
            });
        } else {
            modalContainer.setOnClickListener(null);
        }
    }


    /**
     * Sends nav bar state to the registered touch callback. It is skipped when none is registered,
     * and sent only when a value changed since the last call.
     */
    private void updateNavColors() {

        if (Gardafen.getTouchCallback() == null)
            return;

        boolean bChanged = false;

        // The depth is also stored as the SDK's fontScale. A modal child at depth 1 sends 1, and
        // deeper values clamp to 1.
        float fontScale = countDepth(0);
        if (fontScale != SdkState.fontScale) {
            SdkState.fontScale = fontScale;
            navValues[0] = fontScale;
            bChanged = true;
        }

        float backOffset = weightValue;
        if (backOffset != lastWeight) {
            bChanged = true;
            lastWeight = backOffset;
            // One minus the weight; a weight of 0.6 sends 0.4.
            navValues[1] = -(backOffset - 1);
        }

        backOffset = backButton.getTranslationX();
        if (backOffset != lastBackX) {
            bChanged = true;
            lastBackX = backOffset;
            // Share of the back button shown. With hiddenOffset -100, X = -100 sends 0, -50 sends
            // 0.5 and 0 sends 1.
            navValues[2] = 1.0f - (backOffset / (float) hiddenOffset);
        }

        backOffset = closeButton.getTranslationX();
        if (backOffset != lastCloseX) {
            bChanged = true;
            lastCloseX = backOffset;
            // Same for the close button, whose hidden position is the opposite sign: X = 100 with
            // hiddenOffset -100 sends 0.
            navValues[3] = 1.0f - (-(backOffset) / (float) hiddenOffset);
        }

        // All four values are clamped and sent together, even when only one changed.
        if (bChanged) {
            for (int i = 0; i < navValues.length; i++) {
                if (navValues[i] > 1.0f) {
                    navValues[i] = 1.0f;
                } else if (navValues[i] < 0.0f) {
                    navValues[i] = 0.0f;
                }
            }
            Gardafen.getTouchCallback().onTouch(SdkState.rootView, navValues);
        }
    }

    /**
     * Styles the header text and title bar of a modal shown without a child controller, such as a
     * web modal.
     */
    private void applyFonts() {
        TextStyle.setFont((TextView) modalContainer.findViewById(ViewIds.modalHeaderText), FontFactory.lightFont().inMedium());
        TextStyle.setFont((TextView) modalContainer.findViewById(ViewIds.modalSubheaderText), FontFactory.regularFont().inMedium());
        TextStyle.setFont((TextView) modalContainer.findViewById(ViewIds.modalTitle), FontFactory.regularFont().inMedium());

        View navBar = modalContainer.findViewById(ViewIds.modalTitleBar);
        ViewGroup.LayoutParams layoutParams = navBar.getLayoutParams();
        layoutParams.height = mainActivity.resolvePixelSize(Dimens.titleHeight);
        navBar.setLayoutParams(layoutParams);

    }

    /**
     * A video screen is not placed on the stack: it becomes the activity's video room controller
     * and is started. An existing room that is not in a call is left first, and the swap happens
     * in that callback.
     */
    private void pushNativeScreen(ScreenController controller, Listener completeListener) {
        VideoVisitController2 videoScreen = (VideoVisitController2) controller;
        videoScreen.context = videoScreen.activity = mainActivity;

        videoScreen.loadingIndicator = completeListener;

        // When the existing room is in a call, neither branch runs and the new screen is not
        // started.
        if (activity.videoRoomController != null) {
            if (activity.videoRoomController.inCall == false) {
                activity.videoRoomController.leaveVisit(new Runnable() {
                    @Override
                    public void run() {
                        activity.videoRoomController = videoScreen;
                        controller.onStart();
                    }
                });
            }
        } else {
            activity.videoRoomController = videoScreen;
            controller.onStart();
        }
    }


    /**
     * Records a screen view for the open modal's screen. Without a modal, with a modal that has no
     * screen, or with a video modal, it records the top screen unless that is a video screen.
     */
    public void updateModalTransition() {
        if (modalScreen == null || modalScreen.screen == null || modalScreen instanceof VideoVisitController2) {
            if (getTopScreen() != null && !(getTopScreen() instanceof VideoVisitController2))
                getTopScreen().recordScreenView();
        } else {
            modalScreen.recordScreenView();
        }
    }

    /**
     * Descends to the innermost open modal. There it pops one screen if its child stack has more
     * than one; otherwise this level's modal is closed. It needs modalScreen to be set.
     */
    public void popOrDismiss() {
        if (modalScreen.childNavigation == null) {
            popToRoot();
        } else if (modalScreen.childNavigation.modalScreen != null) {
            modalScreen.childNavigation.popOrDismiss();
        } else if (modalScreen.childNavigation.getStackSize() > 1) {
            modalScreen.childNavigation.popScreen(true, false, null);
        } else {
            modalScreen.runInline(this::popToRoot);
        }
    }

    /**
     * Re-applies fonts and layouts on every stacked screen and in any open modal, then rebuilds
     * the nav bar sizes.
     */
    public void refreshFonts() {
        TextStyle.setFont(titleView, FontFactory.regularFont());
        for (ScreenController controller : screenStack) {
            controller.refreshLayouts();
        }
        if (modalScreen != null) {
            if (modalScreen.childNavigation != null)
                modalScreen.childNavigation.refreshFonts();
            else
                applyFonts();
        }
        applyNavBarLayout();
    }

    public void refreshTopScreen() {
        screenStack.peek().onScreenPrepared();
    }

    /**
     * With a modal up, only the modal's child controller is updated; a modal without one changes
     * nothing.
     */
    public void setFieldsLoading(boolean busy) {
        if (modalScreen != null) {
            if (modalScreen.childNavigation != null)
                modalScreen.childNavigation.setFieldsLoading(busy);
            return;
        }
        if (screenStack.size() == 0)
            return;
        ScreenController current = screenStack.peek();
        for (FormField field : current.screen.fields) {
            if (field.view != null && field.view instanceof FormFieldView) {
                FormFieldView formView = (FormFieldView) field.view;
                formView.setDropdownFocus(busy);
            }
        }
    }

    /**
     * Pops the top screen, or pops back to target or to the root, with a 100-to-0 animation.
     * Nothing happens during a transition or when there are fewer than two screens. An unknown
     * target leaves the stack unchanged. When animate is false, nothing is popped and the busy
     * flags are cleared again.
     */
    public void popScreen(boolean animate, boolean toRoot, final String target) {
        // A pop never starts during an animation or a swipe, nor with fewer than two screens.
        if (isAnimating || isTransitioning) {
            return;
        }
        if (screenStack.size() < 2)
            return;

        AppUtils.dismissKeyboard(activity);

        Logger.debug(this, " " + instanceId + " popScreen, tooRoot: " + toRoot + " ,target: " + target + " | " + screenStack.size());

        // isAnimating is set before branching; each exit below clears it again, whether bottom is
        // missing, animate is false, or the animation ends.
        isAnimating = true;
        SdkState.debugEnabled = false;

        if (mainActivity != null) {
            mainActivity.launchingExternal = false;
        }

        if (animate) {
            ScreenController bottom;

            // Walks the stack from the root upward. The first screen named target becomes the
            // destination, and screens above it are dropped from the stack and container unless
            // they share the top's name. [A,B,C,D] with target B becomes [A,B,D].
            if (target != null) {
                bottom = null;
                boolean foundTarget = false;
                Iterator<ScreenController> i = screenStack.iterator();
                while (i.hasNext()) {
                    ScreenController item = i.next();
                    if (foundTarget) {
                        if (screenStack.peek().screen.name.equals(item.screen.name) == false) {
                            i.remove();
                            screenContainer.removeView(item.getRootView());
                        }
                    } else if (item.screen.name.equals(target)) {
                        bottom = item;
                        foundTarget = true;
                    }
                }
            } else if (toRoot) {
                // Drops index 1 until only the root and the top remain, saving field values of
                // opted-in screens. [A,B,C,D] becomes [A,D].
                bottom = screenStack.get(0);
                while (1 < screenStack.size() - 1) {
                    screenContainer.removeView(screenStack.get(1).getRootView());
                    saveFieldValues(screenStack.get(1));
                    screenStack.removeElementAt(1);
                }
            } else {
                bottom = screenStack.get(screenStack.size() - 2);
            }
            if (bottom == null) {
                isAnimating = false;
                return;
            }
            // The nav bar takes the destination's style and logo state before the animation.
            applyBarStyle(bottom);

            bottom.getRootView().setVisibility(View.VISIBLE);

            // Restored here, so the end listener does not need to make the destination's fields
            // focusable.
            setFocusableViews(bottom.fieldViews, true);

            final ScreenController top = screenStack.peek();

            incomingViews = bottom.getAnimatedViews();
            outgoingViews = top.getAnimatedViews();

            top.onStop();
            // a screen the video room pushed over the call (help, photo upload) closes: the room is
            // told, as it is when a modal closes, so it publishes the member's video again
            if (mainActivity != null && mainActivity.videoRoomController != null) {
                mainActivity.videoRoomController.onOverlayDismissed(top.screen.name);
            }

            // The same preparation order as a swipe, which later steps depend on.
            computeTransitionTiming();

            prepareOutgoing(false);
            prepareTransitionViews(false);
            prepareTransition(top, bottom);

            bottom.getScrollView().disableScroll();
            top.getScrollView().disableScroll();

            top.onNetworkOffline.setBackgroundColor(0);

            final ScreenController destination = bottom;

            // Animates progress from 100 to 0 over the full duration, with easing left to each
            // view.
            ValueAnimator anim = ValueAnimator.ofFloat(100, 0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(animationDuration);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();

                    updateAnimatedViews();
                    applyBackgroundTint(destination, top);
                }
            });
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimating = false;
                    SdkState.debugEnabled = true;

                    for (View v : incomingViews) {
                        v.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                    for (View v : outgoingViews) {
                        v.setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                    // The top's view is the last container child; removing it before popping keeps
                    // the container and the stack in step.
                    View screenView = screenContainer.getChildAt(getStackSize() - 1);
                    screenContainer.removeView(screenView);

                    saveFieldValues(top);
                    screenStack.pop();

                    resetChildViews();

                    destination.getScrollView().enableScroll();
                    destination.onStart();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            isAnimating = false;
            SdkState.debugEnabled = true;
        }
    }

    public void pushScreen(ScreenController controller, boolean animate) {
        // Pushes are refused during an animation or a swipe, and for a null controller.
        if (isAnimating || isTransitioning)
            return;

        if (controller == null)
            return;

        // The menu is closed and swipes stay off until completePush turns them back on.
        mainActivity.appState.closeMenu(null);

        // lock menu dragging while the push runs
        mainActivity.appState.swipeEnabled = false;

        Logger.debug(this, " " + instanceId + " pushViewController: " + controller.screen.name + " | " + controller.screen.osController + " | " + screenStack.size());

        // The completion listener, when present, comes from the controller's cached response
        // reference and fires once the push is complete.
        Listener completeListener = null;
        if (controller.screenResponse != null) {
            completeListener = (Listener) controller.screenResponse.cachedRef.get();
        }

        if (mainActivity != null) {
            SdkState.baseHelper.trackScreen(controller.screen.name);
        }

        // Video screens are not pushed; pushNativeScreen hands them to the activity instead.
        if (controller instanceof VideoVisitController2) {
            // an existing video room is left before the new video screen starts
            pushNativeScreen(controller, completeListener);
            return;
        }

        isAnimating = true;
        SdkState.debugEnabled = false;

        int layoutId = getScreenLayoutId(controller);

        // Inflated with the container for layout params, then added as the last child, matching
        // the stack index.
        View screen = activity.getLayoutInflater().inflate(layoutId, screenContainer, false);
        if (SdkState.started && (layoutId != LayoutIds.stickyFooterLayout) && screen != null)
            screen.setContentDescription(activity.getResources().getString(StringRes.screenDescription));

        screenContainer.addView(screen);

        // The current top is the screen being covered and the bottom end of the transition.
        ScreenController topScreen = screenStack.peek();

        stopRefresh(topScreen);
        updateNavOverlay(topScreen);

        controller.attachToNavigation(this, screen);
        controller.setupScreen(controller.screen);

        // The new screen inherits the request params and response of the screen below it, plus any
        // hidden fields that screen holds.
        controller.requestParams = topScreen.getRequestParams();
        controller.screenResponse = topScreen.screenResponse;

        if (topScreen.clearChildFields != null)
            controller.requestParams.addParams(screenStack.peek().clearChildFields);

        // Progress 0 starts over with empty params, and the response is cleared unless a PIN
        // screen is on either side.
        if (controller.screen.progress == 0) {
            controller.requestParams = new RequestParams();
            // a PinScreenController on either side keeps its screen response
            if (!(controller instanceof PinScreenController) && !(topScreen instanceof PinScreenController))
                controller.screenResponse = null;
        }

        screenStack.add(controller);


        if (mainActivity != null) {
            mainActivity.launchingExternal = false;
        }

        hasFadedUnder = false;

        // An animated push is handed to a PushLayoutListener registered for layout changes of the
        // new screen view.
        if (animate) {
            PushLayoutListener listener = new PushLayoutListener(this, screen, controller, completeListener);
            screen.addOnLayoutChangeListener(listener);
        } else {
            // Without animation the end state is applied at once: progress 100, one update, the
            // keyboard hooks, then completePush with the covered screen.
            progress = 100;
            updatePushAnimation();

            topScreen.onKeyboardShown();
            controller.onKeyboardHidden();

            completePush(topScreen);

            if (completeListener != null) {
                completeListener.onSelected();
            }
        }
    }


    /**
     * Rebuilds stacked screens for which screensList holds a same-named screen. In embedded mode a
     * screen is skipped when its hash is unchanged. Work is posted to the main thread, parents are
     * refreshed first, and callback fires after the last rebuilt screen's next layout with a
     * non-zero width.
     */
    public void refreshScreens(final ArrayList<Screen> screensList, final ScreenController pushScreen, final ScreenController.CompletionCallback callback) {
        activity.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (parentController != null) {
                    parentController.refreshScreens(screensList, pushScreen, callback);
                }
                ScreenController current = null;
                for (int i = 0; i < screenStack.size(); i++) {
                    ScreenController navScreen = screenStack.get(i);

                    for (Screen checkScreen : screensList) {
                        if (checkScreen.name.equals(navScreen.screen.name)) {
                            if (!AppUtils.isSdkStandalone() && checkScreen.hashCode == navScreen.screen.hashCode)
                                continue;
                            Logger.debug(this, " " + instanceId + " refreshing screen on stack: " + navScreen.screen.name + " | " + navScreen.screen.osController);
                            if (SdkState.userCredentials.dataInMemory) {
                                // data kept in memory: use the session's copy of the screen
                                checkScreen = SdkState.sessionManager.findScreenByIdentifier(checkScreen.identifier);
                            }
                            // A new controller is built from the new screen's osController,
                            // carrying over request params and the focus setting; it is used only
                            // when a top card or message center must be pushed again.
                            ScreenController nextScreen = activity.createControllerByName(checkScreen.osController);
                            nextScreen.requestParams = navScreen.requestParams;
                            nextScreen.focusNextField = navScreen.focusNextField;
                            nextScreen.screen = checkScreen;
                            // A top card that is pushScreen is pushed as a fresh controller; any
                            // other top card keeps its controller and rebuilds only its child
                            // screens.
                            if (navScreen instanceof TopCardScreenController && navScreen.screen != null) {
                                if (navScreen == pushScreen) {
                                    pushScreen(nextScreen, true);
                                } else {
                                    navScreen.screen = checkScreen;
                                    ((TopCardScreenController) navScreen).rebuildChildScreens();
                                }
                            } else if (navScreen instanceof MessageCenterController && !(navScreen instanceof ConsultDetailController) && navScreen.screen != null) {
                                if (navScreen == pushScreen) {
                                    pushScreen(nextScreen, true);
                                }
                            } else {
                                // A hidden screen is shown while it is rebuilt in place, then
                                // hidden again through post, so setupScreen runs on a visible
                                // view.
                                boolean visibilityHack = false;
                                if (navScreen.getRootView().getVisibility() == View.GONE) {
                                    visibilityHack = true;
                                }
                                navScreen.getRootView().setVisibility(View.VISIBLE);

                                navScreen.screen = checkScreen;
                                navScreen.contentLayout.removeAllViews();
                                navScreen.footerLayout.removeAllViews();
                                navScreen.setupScreen(checkScreen);

                                if (visibilityHack) {
                                    final ScreenController finalScreen = navScreen;
                                    navScreen.getRootView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalScreen.getRootView().setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                            // Each rebuilt screen is told its current size on a later main-thread
                            // pass.
                            mainActivity.getMainHandler().post(() -> navScreen.onLayoutSizeChanged(navScreen.getRootView().getWidth(), navScreen.getRootView().getHeight()));
                            current = navScreen;
                        }
                    }
                }
                if (current != null && callback != null) {
                    final ScreenController lastMatch = current;
                    // The listener removes itself after its first layout with a non-zero width, so
                    // callback runs once.
                    current.getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int i4, int i5, int i6, int i7) {
                            if (view.getWidth() == 0)
                                return;
                            activity.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete();
                                }
                            });
                            lastMatch.getRootView().removeOnLayoutChangeListener(this);
                        }
                    });
                }
            }
        });

    }

    /**
     * Must run after incomingViews and outgoingViews are set. With 2 outgoing and 2 incoming
     * views, steps are 2*2+6 + 2*5+12 = 32; the duration is fixed at 1300 ms.
     */
    public void computeTransitionTiming() {
        animationSteps = (outgoingViews.size() * 2) + 6;
        animationSteps += (incomingViews.size() * 5) + 12;

        animationDuration = 1300;
    }

    /**
     * Only a fixed pixel width, left by a transition, is recomputed from the top screen's width
     * fraction; MATCH_PARENT and 0 are left alone. A root of 1080 with margins of 40 and 40 and a
     * fraction of 1 gives 1000.
     */
    public void updateWidth() {
        RelativeLayout.LayoutParams navBarLayoutParams = (RelativeLayout.LayoutParams) navBarContainer.getLayoutParams();
        if (navBarLayoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && navBarLayoutParams.width != 0) {
            float maxWidth = (float) (rootView.getWidth() - navBarLayoutParams.leftMargin - navBarLayoutParams.rightMargin);
            navBarLayoutParams.width = Math.round(maxWidth * screenStack.peek().pageFraction);
            navBarContainer.getParent().requestLayout();
        }
        if (modalScreen != null) {
            if (modalScreen.childNavigation != null)
                modalScreen.childNavigation.updateWidth();
        }
    }

    /**
     * Refreshes field state on the visible screen, or inside the open modal's child controller; a
     * modal without one refreshes nothing.
     */
    public void refreshFields() {
        if (modalScreen != null) {
            if (modalScreen.childNavigation != null)
                modalScreen.childNavigation.refreshFields();
            return;
        }
        if (screenStack.size() == 0)
            return;

        ScreenController current = screenStack.peek();
        for (FormField field : current.screen.fields) {
            if (field.view != null && field.view instanceof FormFieldView) {
                FormFieldView formView = (FormFieldView) field.view;
                formView.refreshState();
            }
        }
    }

    /**
     * Restores the touch area to its resource width after expandNavBar.
     */
    public void resetNavBarWidth() {
        FrameLayout.LayoutParams touchParams = (FrameLayout.LayoutParams) touchArea.getLayoutParams();
        touchParams.width = activity.getResources().getDimensionPixelSize(Dimens.touchAreaWidth);
        touchArea.setLayoutParams(touchParams);

    }

    /**
     * Only FormFieldView views of the top screen's fields are disabled; enableFields reverses it.
     */
    public void disableFields() {
        List<FormField> fields = screenStack.peek().screen.fields;
        for (FormField field : fields) {
            if (field.view != null && field.view instanceof FormFieldView) {
                field.view.setEnabled(false);
            }
        }
    }

    public void setGlobalAction(FieldAction actionListener) {
        navBarOverlay.setGlobalAction(actionListener);
    }

    public void enableFields() {
        List<FormField> fields = screenStack.peek().screen.fields;
        for (FormField field : fields) {
            if (field.view != null && field.view instanceof FormFieldView) {
                field.view.setEnabled(true);
            }
        }
    }

    public void setIconColor(int colorInt) {
        navBarOverlay.setIconColor(colorInt);
    }

    /**
     * Lets the touch area span the whole width.
     */
    public void expandNavBar() {
        FrameLayout.LayoutParams touchParams = (FrameLayout.LayoutParams) touchArea.getLayoutParams();
        touchParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        touchArea.setLayoutParams(touchParams);
    }

    public void setIconResource(int icnWarning) {
        navBarOverlay.setIconResource(icnWarning);
    }

    /**
     * Called by the velocity tracker to drop stale samples from this controller's list.
     */
    @Override
    public void onSample() {
        SwipeVelocityTracker.pruneOldSamples(gestureTrackers);
    }

    /**
     * Hands a list of items/fields to the nav bar overlay
     */
    public void showAlertItems(ArrayList<FormField> items, ScreenController controller) {
        navBarOverlay.setFieldItems(mainActivity, items, controller);
    }

    public TDImageButton getCloseButton() {
        return closeButton;
    }

    /**
     * Sets the pushed screen's top margin under the nav bar. Top cards and bar-less screens grow
     * their margin from the bar height down to 0 as progress goes from 0 to 100. Other screens get
     * the full bar height. When Gardafen is enabled, only the bar style is applied.
     */
    public void applyScreenMargins(ScreenController pushController) {
        // The pixel height from resources, not the activity's resolved size, sets the margin.
        int navBarHeight = activity.getResources().getDimensionPixelSize(Dimens.navBarHeight);
        ViewGroup.MarginLayoutParams layoutParams = pushController.refreshLayout.getMarginLayoutParams();

        applyBarStyle(pushController);

        if (Gardafen.isEnabled())
            return;

        if (pushController instanceof TopCardScreenController || pushController.screen.params.contains("TDScreenOptionNoBar")) {
            // For example, a bar height of 168 at progress 25 gives 0.75 * 168 = 126, and at 100
            // it gives 0. dimAlpha also lengthens the slide of bottom entries.
            pushController.dimAlpha = ((100f - progress) / (float) 100f) * navBarHeight;
            layoutParams.topMargin = Math.round(pushController.dimAlpha);
        } else {
            pushController.dimAlpha = 0;
            layoutParams.topMargin = navBarHeight;
        }
        pushController.refreshLayout.setMarginLayoutParams(layoutParams);
    }

    /**
     * Returns the innermost modal child's scrim, or this controller's own scrim when no child
     * controller exists.
     */
    public View getCurrentContentView() {
        if (hasModalScreen()) {
            if (modalScreen.childNavigation != null)
                return modalScreen.childNavigation.getCurrentContentView();
        }
        return scrim;
    }

    /**
     * A named color is used when given, else white; the image name is passed on to setBackground.
     */
    public void applyScreenBackground(Screen screen) {
        if (!screen.backgroundColor.isEmpty()) {
            setBackground(ColorUtils.getColorByName(activity, screen.backgroundColor), screen.backgroundImage);
        } else {
            setBackground(Color.WHITE, screen.backgroundImage);
        }
    }

    /**
     * Top cards and bar-less screens get a clear bar and no logo, as do screens with a background
     * image resource. Others get their color and a visible logo.
     */
    public void applyBarStyle(ScreenController pushedController) {
        if (pushedController instanceof TopCardScreenController || pushedController.screen.params.contains("TDScreenOptionNoBar")) {
            // top cards and bar-less screens hide the logo
            logoView.setVisibility(View.INVISIBLE);
            setBackground(0, null);
        } else {
            if (pushedController.backgroundImageRes != 0) {
                setBackground(0, null);
                logoView.setVisibility(View.INVISIBLE);
            } else {
                setBackground(pushedController.backgroundColorValue, null);
                logoView.setVisibility(View.VISIBLE);
            }
        }
    }

    public MainActivity getActivity() {
        return mainActivity;
    }

    /**
     * Fills the per-screen nav values that applyTransitionState reads: bar color, button offsets,
     * margins, content weight and width fraction. These follow the screen's progress and home
     * status; with a single screen they are applied at once.
     */
    public void applyProgressLayout(ScreenController topController) {

        topController.statusCode = ColorUtils.getColorByName(activity, topController.screen.barColor);

        // Non-home screens hide the menu button first; the home branches below may show it again.
        if (!topController.isHomeScreen()) {
            topController.addFieldView = hiddenOffset;
        }

        navBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Progress -1, or a standalone home screen, hides back and menu, shows close, and gives a
        // full-width bar with zero weight.
        if (topController.screen.progress == -1 || (AppUtils.isSdkStandalone() && topController.screen.params.contains("TDScreenOptionIsHome"))) {

            topController.setHiddenFieldValues = hiddenOffset;
            topController.addFieldView = hiddenOffset;
            topController.scheduleAutoRefresh = 0;
            topController.addRequestParams = edgeMargin;
            topController.focusTitleForAccessibility = barMargin;
            topController.applyFieldPadding = 0f;
            topController.pageFraction = 1.0f;
        } else {
            // Progress 0 hides back and pushes close right by the hidden distance. The home screen
            // shows the menu, and a no-bar screen collapses the bar width to 0.
            if (topController.screen.progress == 0) {
                topController.setHiddenFieldValues = hiddenOffset;
                topController.scheduleAutoRefresh = -hiddenOffset;
                topController.applyFieldPadding = 0f;
                if (topController.isHomeScreen()) {
                    topController.addFieldView = 0;
                    if (topController.isNoBarScreen()) {
                        topController.addRequestParams = barMargin;
                        topController.focusTitleForAccessibility = edgeMargin;
                        topController.applyFieldPadding = 0f;
                        topController.pageFraction = 0.0f;
                    } else {
                        topController.addRequestParams = barMargin;
                        topController.focusTitleForAccessibility = edgeMargin;
                        topController.applyFieldPadding = 0f;
                        topController.pageFraction = 1.0f;
                    }
                } else {
                    if (topController.isNoBarScreen()) {
                        topController.addRequestParams = edgeMargin;
                        topController.focusTitleForAccessibility = edgeMargin;
                        topController.pageFraction = 0.0f;
                    } else {
                        topController.addRequestParams = edgeMargin;
                        topController.focusTitleForAccessibility = edgeMargin;
                        topController.pageFraction = 1.0f;
                    }
                }
            } else if (topController.screen.progress > 0) {
                navBar.setContentDescription(SdkState.baseHelper.getLocalizedString("Flow Progress: %s percent", topController.screen.progress));
                navBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

                topController.setHiddenFieldValues = 0;
                topController.scheduleAutoRefresh = -hiddenOffset;
                topController.addRequestParams = barMargin;
                topController.focusTitleForAccessibility = edgeMargin;
                topController.applyFieldPadding = 1.0f - (topController.getScreen().progress / 100f);
                topController.pageFraction = 1.0f;
            }
        }

        // With two or more screens the running animation applies these values frame by frame.
        if (screenStack.size() < 2) {
            // set the button position now, without an animation
            applyTransitionState();
        }
    }

    public NavBarOverlayLayout getNavBarOverlay() {
        return navBarOverlay;
    }

    /**
     * The bar takes the flat color only when the name resolves to no drawable id (0); the logo is
     * tinted with the color in either case.
     */
    public void setBackground(int color, String drawableName) {
        int drawableId = AppUtils.getDrawableIdByName(activity, drawableName);
        if (drawableId == 0)
            navBar.setBackgroundColor(color);

        logoView.setColorFilter(color);
    }

    /**
     * Tints all three buttons and fills the bar content row with the same color.
     */
    public void setButtonColor(int color) {
        closeButton.setButtonColor(color);
        menuButton.setButtonColor(color);
        backButton.setButtonColor(color);
        navBarContainer.setBackgroundColor(color);
    }

    public NavigationController getParentController() {
        return parentController;
    }

    public void setNavBarVisibility(int visibility) {
        navBarContainer.setVisibility(visibility);
    }

    public RelativeLayout getNavBar() {
        return navBar;
    }

    /**
     * Puts back the screen's own background color and shows its image with the tint filter
     * cleared, undoing what applyBackgroundTint set during a transition.
     */
    public void applyScreenBackgroundColor(ScreenController controller) {
        controller.onNetworkOffline.setBackgroundColor(controller.backgroundColorValue);
        if (controller.backgroundImageView != null) {
            controller.backgroundImageView.setVisibility(View.VISIBLE);
        }
        if (controller.backgroundImageView != null) {
            controller.backgroundImageView.setColorFilter(0);
        }
    }

    public View getLogoView() {
        return logoView;
    }

    /** Gives the nav bar an opaque background and its divider (content scrolled under it). */
    public void showSolidBar(boolean animate) {
        fadeBarBackground(255, animate);
        barDivider.setVisibility(View.VISIBLE);
    }

    /** Lets the screen show through the nav bar, without the divider (top card at the top). */
    public void showTransparentBar(boolean animate) {
        fadeBarBackground(0, animate);
        barDivider.setVisibility(View.INVISIBLE);
    }

    /**
     * Changes the alpha of the nav bar's background drawable, in 200 ms when animated, starting
     * from its current alpha. A bar without a background drawable is left unchanged.
     */
    private void fadeBarBackground(int alpha, boolean animate) {
        final android.graphics.drawable.Drawable background = navBar.getBackground();
        if (background == null) {
            return;
        }
        if (!animate) {
            background.setAlpha(alpha);
            return;
        }
        ValueAnimator fade = ValueAnimator.ofInt(background.getAlpha(), alpha);
        fade.setDuration(200);
        fade.addUpdateListener(animation -> background.setAlpha((Integer) animation.getAnimatedValue()));
        fade.start();
    }

    /**
     * Shows an extra button on the right of the nav bar with the icon and click listener; icon 0
     * removes it and leaves the close button to the screen's layout values.
     */
    public void setActionButton(int iconResId, View.OnClickListener listener) {
        // With 0, only the default close listener is put back; the icon and visibility from an
        // earlier call stay.
        if (iconResId == 0) {
            closeButton.setOnClickListener(closeListener);
            return;
        }
        closeButton.setImageResource(iconResId);
        closeButton.setOnClickListener(listener);
        closeButton.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title, String colorStyle) {
        titleView.setText(title);
        titleView.setTextColor(ColorUtils.getColorByName(activity, colorStyle));
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Never decreases. Heights of 1800 then 1000 both return 1800.
     */
    public int getContainerHeight() {
        if (screenContainer.getHeight() > maxContainerHeight)
            maxContainerHeight = screenContainer.getHeight();
        return maxContainerHeight;
    }

    public void showToast(String msg) {
        activity.showErrorBanner(msg);
    }

    public int getStackSize() {
        return screenStack.size();
    }

    /**
     * Opens a screen as a modal in its own child controller that slides up over the scrim. It does
     * nothing for a null controller or while a modal is already up; video screens go to
     * pushNativeScreen instead.
     */
    public void showModalScreen(final ScreenController controller, final ScreenResponse response) {
        if (controller == null)
            return;
        if (modalScreen != null)
            return;

        Logger.debug(this, " " + instanceId + " showModalScreen: " + controller.screen.name + " | " + controller.screen.osController + " | " + screenStack.size());

        // The controller's own cached listener is read before response replaces its screenResponse
        // below.
        final Listener modalListener = controller.screenResponse != null ? (Listener) controller.screenResponse.cachedRef.get() : null;

        navBarOverlay.collapse();

        if (controller instanceof VideoVisitController2) {
            pushNativeScreen(controller, modalListener);
            return;
        }

        // The child's constructor adds its root view to modalContainer, which is the layout change
        // the listener below waits for.
        final NavigationController modalNav = new NavigationController(activity, modalContainer);
        modalNav.parentController = this;
        modalNav.addRootScreen(controller);
        controller.childNavigation = modalNav;

        // A response gives the modal its hidden fields and becomes its screen response.
        if (response != null) {
            controller.clearChildFields = response.hiddenFields;
            controller.screenResponse = response;
        }

        controller.setupScreen(controller.screen);
        modalNav.applyScreenBackground(controller.screen);
        modalNav.applyScreenBackgroundColor(controller);
        modalNav.applyScreenMargins(controller);

        modalScreen = controller;

        final ScreenController finalModalController = controller;

        scrim.setVisibility(View.VISIBLE);
        modalContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (mainActivity != null) {
            mainActivity.launchingExternal = false;
        }


        // Starts the slide on the container's first layout, from its height down to 0 in 250 ms,
        // while the scrim fades in with the fraction; it then removes itself.
        View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int whichContentView, int whichTab, int modalTabWidth, int modalTabHeight) {
                final ValueAnimator translateAnim = ValueAnimator.ofFloat(modalContainer.getHeight(), 0);
                translateAnim.setDuration(250);
                translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        modalContainer.setTranslationY((Float) valueAnimator.getAnimatedValue());
                        scrim.setAlpha(valueAnimator.getAnimatedFraction());
                    }
                });
                SdkState.debugEnabled = false;
                finalModalController.onKeyboardHidden();
                translateAnim.start();
                translateAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // At the end, fields of the screen under the modal lose focusability,
                        // except under the VideoConsultRoom screen.
                        if (controller.screen != null && controller.screen.name != null && !controller.screen.name.equals("VideoConsultRoom")) {
                            setFocusableViews(screenStack.peek().fieldViews, false);
                        }
                        modalContainer.setLayerType(View.LAYER_TYPE_NONE, null);

                        controller.onStart();
                        if (modalListener != null) modalListener.onSelected();

                        SdkState.debugEnabled = true;
                        // With a screen reader on, the container swallows clicks while the modal
                        // is up.
                        if (SdkState.isScreenReaderOn())
                            setModalClickable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                modalContainer.removeOnLayoutChangeListener(this);
            }
        };

        modalContainer.addOnLayoutChangeListener(listener);
    }

    /** The button on the right of the nav bar. */
    public TDImageButton getActionButton() {
        return closeButton;
    }

    /** The nav bar's content, where a screen may add its own buttons. */
    public ViewGroup getContentView() {
        return navBar;
    }

    /** The line under the nav bar. */
    public View getSeparator() {
        return barDivider;
    }

    public void setHeaderVisibility(int visibility) {
        navBar.setVisibility(visibility);
    }

    /** Whether a screen lies under the top one. */
    public boolean hasPreviousScreen() {
        return screenStack.size() > 1;
    }

    /** The screen under the top one, or null. */
    public ScreenController getPreviousScreen() {
        return hasPreviousScreen() ? screenStack.get(screenStack.size() - 2) : null;
    }

    /** Ends the current flow: dismisses the open modal, else pops the top screen. */
    public void closeFlow(boolean animate) {
        if (hasModalScreen()) {
            popOrDismiss();
        } else {
            popScreen(animate, false, null);
        }
    }

    /** The navigation controller of the open modal (the innermost one), else this one. */
    public NavigationController getCurrentNavigator() {
        // Follows open modals down to the deepest child controller.
        return modalScreen != null && modalScreen.childNavigation != null ? modalScreen.childNavigation.getCurrentNavigator() : this;
    }

    public ScreenController getTopScreen() {
        if (this.screenStack.isEmpty() == false) {
            return this.screenStack.peek();
        }
        return null;
    }

    /**
     * Asks before popping to the root; Okay dismisses the dialog and pops with toRoot. Returns
     * false, showing nothing, when the call only closed the keyboard.
     */
    public boolean confirmStartOver() {
        if (AppUtils.dismissKeyboard(mainActivity)) {
            return false;
        }
        ArrayList<FormField> btns = new ArrayList<>();

        FormField btnOk = new FormField();
        btnOk.title = SdkState.baseHelper.getLocalizedString("Okay");
        btnOk.color = screenStack.peek().screen.barColor;
        if (btnOk.color.isEmpty() || btnOk.color.equals("white"))
            btnOk.color = "lightBlue";
        btnOk.image = "icn-ok";
        btnOk.clickActionListener = new FieldConsumer() {
            @Override
            public void bind(FormField field) {
                mainActivity.dismissModal(true);
                popScreen(true, true, null);
            }
        };

        btns.add(btnOk);

        mainActivity.showModal(SdkState.baseHelper.getLocalizedString("Start over?"), null, SdkState.baseHelper.getLocalizedString("You will be sent all the way back to the start and all your changes will be discarded"), activity.getString(android.R.string.cancel), btns, false, null);
        return true;
    }

    /**
     * Hides this controller's modal with animation, closing every screen inside it.
     */
    public void popToRoot() {
        hideModal(true);
    }

    /**
     * Without animation the title is shown fully at once; with animation it fades from 0 to 1 over
     * 250 ms.
     */
    public void showTitle(boolean animate) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setAlpha(1f);

        if (animate == false)
            return;

        if (titleAnimator != null && titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }

        titleAnimator = ValueAnimator.ofFloat(0f, 1f);
        titleAnimator.setDuration(250);
        titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                titleView.setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });
        titleAnimator.start();
    }

    public void hideModal(boolean closeAll) {
        hideModalScreen(closeAll, null);
    }

    /**
     * Shows a web page in the modal container, reporting page events to listener. The page is
     * inflated and loaded before the open-modal check, so with a modal already up it loads into
     * the container without a new slide-in.
     */
    public void showWebViewModal(final String url, final WebModalListener listener) {
        if (url == null || url.isEmpty())
            return;
        Logger.debug(this, " " + instanceId + " showWebViewModal | " + screenStack.size());

        mainActivity.launchingExternal = false;

        // Inflated straight into modalContainer, so it is attached at once.
        View modalView = activity.getLayoutInflater().inflate(LayoutIds.webModalLayout, modalContainer);

        listener.onViewInflated(modalView);
        final WebView webView = (WebView) modalView.findViewById(ViewIds.modalWebView);
        final TextView titleLabel = (TextView) modalView.findViewById(ViewIds.modalTitle);
        final View loadingOverlay = modalView.findViewById(ViewIds.modalLoading);
        final View modalRoot = modalView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                listener.onPageStarted2(modalRoot, webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                loadingOverlay.setVisibility(View.GONE);
                // The page title fills the header only when the layout left it empty.
                if (titleLabel.getText().toString().isEmpty()) titleLabel.setText(webView.getTitle());
                listener.onPageFinished2(modalRoot, webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.debug(this, " webView loading url: " + url);
                return listener.shouldOverrideUrl(webView, url);
            }
        });

        // JavaScript is enabled for every page shown here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        if (modalScreen != null)
            return;

        // A bare controller marks the modal as open, so hideModalScreen can close it.
        modalScreen = new ScreenController();

        scrim.setVisibility(View.VISIBLE);
        modalContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int whichContentView, int whichTab, int modalTabWidth, int modalTabHeight) {
                final ValueAnimator translateAnim = ValueAnimator.ofFloat(modalContainer.getHeight(), 0);
                translateAnim.setDuration(250);
                translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        modalContainer.setTranslationY((Float) valueAnimator.getAnimatedValue());
                        scrim.setAlpha(valueAnimator.getAnimatedFraction());
                    }
                });
                SdkState.debugEnabled = false;
                translateAnim.start();
                translateAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        modalContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                        SdkState.debugEnabled = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                modalContainer.removeOnLayoutChangeListener(this);
            }
        };

        modalContainer.addOnLayoutChangeListener(layoutListener);
    }

    /**
     * Closes the open modal, animated down over 250 ms when forward is true, else at once, then
     * runs completeRun. Clearing modalScreen first makes repeated calls return early.
     */
    public void hideModalScreen(final boolean forward, final Runnable completeRun) {

        if (modalScreen == null)
            return;

        Logger.debug(this, " " + instanceId + " hideModalScreen | " + screenStack.size());

        // The name is kept for the video room, because the field is cleared before the animation
        // ends.
        final String modalScreenName = modalScreen.screen != null ? modalScreen.screen.name : null;

        modalScreen.onKeyboardShown();
        modalScreen = null;

        if (mainActivity != null) {
            mainActivity.launchingExternal = false;
        }

        if (forward) {
            modalContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            final ValueAnimator translateAnim = ValueAnimator.ofFloat(0, modalContainer.getHeight());
            translateAnim.setDuration(250);
            translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    modalContainer.setTranslationY((Float) valueAnimator.getAnimatedValue());
                    scrim.setAlpha(1.0f - valueAnimator.getAnimatedFraction());
                }
            });
            translateAnim.start();

            SdkState.debugEnabled = false;
            translateAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    modalContainer.removeAllViews();

                    scrim.setVisibility(View.GONE);
                    modalContainer.setLayerType(View.LAYER_TYPE_NONE, null);

                    // The top screen gets focus back and restarts only when no user is logged in
                    // and no video room exists; with a room, the room is told which overlay
                    // closed.
                    if (!SdkState.loggedIn && mainActivity.videoRoomController == null) {
                        setFocusableViews(screenStack.peek().fieldViews, true);
                        screenStack.peek().onStart();
                    } else if (mainActivity.videoRoomController != null) {
                        mainActivity.videoRoomController.onOverlayDismissed(modalScreenName);
                    }
                    updateNavColors();

                    SdkState.debugEnabled = true;
                    if (completeRun != null)
                        completeRun.run();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            // The immediate path restarts the top screen without the login or video room checks.
            modalContainer.setTranslationY(modalContainer.getHeight());
            modalContainer.removeAllViews();
            scrim.setVisibility(View.GONE);
            screenStack.peek().onStart();

            if (completeRun != null)
                completeRun.run();
        }

        // The click blocker is removed at once, even while the animated hide is still running.
        if (SdkState.isScreenReaderOn())
            setModalClickable(false);
    }

    /**
     * Like showWebViewModal, but the given screen becomes the modal, and an agreement screen is
     * marked as read to the end once the page finishes.
     */
    public void showWebViewScreen(final String url, final ScreenController screen, final WebModalListener listener) {
        if (url == null || url.isEmpty())
            return;

        Logger.debug(this, " " + instanceId + " showWebViewModal | " + screenStack.size());

        mainActivity.launchingExternal = false;

        View webViewController = activity.getLayoutInflater().inflate(LayoutIds.webModalLayout, modalContainer);

        listener.onViewInflated(webViewController);

        final WebView webView = (WebView) webViewController.findViewById(ViewIds.modalWebView);
        final TextView titleLabel = (TextView) webViewController.findViewById(ViewIds.modalTitle);
        final View loadingOverlay = webViewController.findViewById(ViewIds.modalLoading);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                loadingOverlay.setVisibility(View.GONE);
                if (titleLabel.getText().toString().isEmpty())
                    titleLabel.setText(webView.getTitle());
                if (screen instanceof AgreementController) {
                    ((AgreementController) screen).setScrolledToEnd(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.debug(this, " webView loading url: " + url);
                return listener.shouldOverrideUrl(webView, url);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        if (modalScreen != null)
            return;

        modalScreen = screen;

        scrim.setVisibility(View.VISIBLE);
        modalContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int whichContentView, int whichTab, int modalTabWidth, int modalTabHeight) {
                final ValueAnimator translateAnim = ValueAnimator.ofFloat(modalContainer.getHeight(), 0);
                translateAnim.setDuration(250);
                translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        modalContainer.setTranslationY((Float) valueAnimator.getAnimatedValue());
                        scrim.setAlpha(valueAnimator.getAnimatedFraction());
                    }
                });
                SdkState.debugEnabled = false;
                translateAnim.start();
                translateAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        modalContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                        SdkState.debugEnabled = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                modalContainer.removeOnLayoutChangeListener(this);
            }
        };

        modalContainer.addOnLayoutChangeListener(layoutListener);
    }

    public void hideModalThen(Runnable completeRun) {
        hideModalScreen(true, completeRun);
    }

    public boolean hasModalScreen() {
        return this.modalScreen != null;
    }

    /**
     * The animated hide fades to 0 over 250 ms and sets GONE at the end; otherwise it sets GONE at
     * once.
     */
    public void hideTitle(boolean animate) {
        if (animate) {
            if (titleAnimator != null && titleAnimator.isRunning()) {
                titleAnimator.cancel();
            }

            titleAnimator = ValueAnimator.ofFloat(1f, 0f);
            titleAnimator.setDuration(250);
            titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    titleView.setAlpha((Float) valueAnimator.getAnimatedValue());
                }
            });
            titleAnimator.start();

            titleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    titleView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a screen as the stack's first entry without animation or nav values; a modal's child
     * controller starts this way. Inflated without a parent, the view gets default layout params
     * from the container.
     */
    public void addRootScreen(ScreenController controller) {
        int layoutId = getScreenLayoutId(controller);

        View screen = activity.getLayoutInflater().inflate(layoutId, null);
        screenContainer.addView(screen);
        controller.attachToNavigation(this, screen);
        if (SdkState.started && (layoutId != LayoutIds.stickyFooterLayout) && screen != null)
            screen.setContentDescription(activity.getResources().getString(StringRes.screenDescription));
        screenStack.add(controller);
    }

    public boolean isBusy() {
        // Also busy while the side menu is being dragged or animated.
        return this.isTransitioning || isAnimating || (mainActivity.appState.dragging || mainActivity.appState.animating);
    }

    /**
     * Reads the top screen, so it needs a non-empty stack.
     */
    public boolean isHomeScreen() {
        return screenStack.peek().screen.params.contains("TDScreenOptionIsHome");
    }

    public boolean isActive() {
        return this == mainActivity.navigationController;
    }

    /**
     * Releases refresh on the open modal's screen; otherwise, as in updateModalTransition, on the
     * top screen unless it is a video screen.
     */
    public void updateTransitionTo() {
        if (modalScreen == null || modalScreen.screen == null || modalScreen instanceof VideoVisitController2) {
            if (getTopScreen() != null && !(getTopScreen() instanceof VideoVisitController2))
                getTopScreen().releaseRefresh();
        } else {
            modalScreen.releaseRefresh();
        }
    }

    /**
     * FROM values are entries and TO values are exits. Left and right are for pushes and pops
     * between screens with progress, bottom is for pushes onto a screen with progress 0.
     */
    enum TransitionDirection {
        ANIM_FROM_RIGHT,
        ANIM_TO_LEFT,
        ANIM_TO_RIGHT,
        ANIM_FROM_LEFT,
        ANIM_TO_BOTTOM,
        ANIM_FROM_BOTTOM
    }

    /**
     * pct is a percent clamped to 0..100. For example, interpolate(10, 30, 25) = 10 + 20 / 100 *
     * 25 = 15, and pct 150 gives 30.
     */
    public static float interpolate(float a, float b, float pct) {
        if (pct > 100f)
            pct = 100f;
        else if (pct < 0)
            pct = 0f;
        return a + (b - a) / 100f * pct;
    }

    /**
     * Stored as a view's tag for one transition. Push windows have startOffset below endOffset and
     * pop windows the reverse; the offsets stay mutable because prepareTransitionViews shifts them
     * after creation.
     */
    public class ScreenTransitionTag {
        public float startOffset;
        public float endOffset;
        TransitionDirection direction;

        private ScreenTransitionTag(float start, float end, TransitionDirection dir) {
            startOffset = start;
            endOffset = end;
            direction = dir;
        }
    }
}
