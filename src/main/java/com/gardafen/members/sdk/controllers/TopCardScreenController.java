/*
 * Shows a screen built from stacked child screens, one of which may be flagged as a top card, and
 * animates a sticky header as the user scrolls past that card. rebuildChildScreens inflates a
 * frame per child, creates its controller, and remembers the top card and its request-consult
 * button. A layout listener then builds an overlay inside the card and a sticky container in this
 * screen's root view. The overlay holds a scrolling bitmap, a blur view and a floating copy of the
 * button, and the listener also computes the two scroll thresholds. Every scroll runs
 * updateScrollTransition, which picks one of three states from the scroll offset. The card's
 * background bitmap is stored on the activity and recaptured whenever the layout width changes or
 * the layouts refresh.
 */
package com.gardafen.members.sdk.controllers;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.StringRes;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.views.ActionCallback;
import com.gardafen.members.sdk.views.BlurredTextureView;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.OverlayContainer;
import com.gardafen.members.sdk.views.ScrollingBitmapView;

public final class TopCardScreenController extends ScreenController  {

    /**
     * Frame added to this screen's root view that holds the companion image; the floating button
     * moves into it once scrolling passes the end threshold.
     */
    public FrameLayout stickyContainer;
    /**
     * Container added inside the top card's root view; it is translated by the scroll offset so it
     * stays at the top of the visible area.
     */
    private OverlayContainer overlayContainer;
    private ScrollingBitmapView blurOverlay;
    /**
     * Last blur level applied, or 0 while the blur view is not in use, so setBlurLevel runs only
     * when the level changes.
     */
    private int blurLevel;
    private BlurredTextureView blurImage;
    private ImageView companionImage;
    /**
     * Measured height of the top card's root view, set once that height is non-zero.
     */
    private float cardHeight;
    private ScreenController topCardScreen;
    /**
     * Scroll offset where the button transition starts; it stays 0 until a consult button is
     * found.
     */
    private float scrollStartThreshold;
    /**
     * Scroll offset where the transition ends and the header becomes pinned.
     */
    private float scrollEndThreshold;
    private FormButtonView consultButton;
    private FormButtonView floatingConsultButton;
    /**
     * Original background color of the consult button, whose alpha fades out during the
     * transition.
     */
    private int consultButtonColor;
    private int consultTextColor;

    /**
     * Only when SdkState.started is false does this store an action on the activity that focuses
     * the title; otherwise it does nothing.
     */
    private void postAccessibilityFocus() {
        if (!SdkState.started) {
            // the activity runs the pending action later
            activity.pendingAction = new Runnable() {
                @Override
                public void run() {
                    navigationController.titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    // A second event is sent only when the first one did not give the title focus.
                    if (!navigationController.titleView.isFocused()) {
                        navigationController.titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }
            };
        }
    }

    /**
     * Adds a full-width line of dividerHeight into the frame's childContainer view, which must
     * exist because the result is cast and used directly.
     */
    private void addDivider(FrameLayout v) {
        View divider = new View(activity);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.resolvePixelSize(Dimens.dividerHeight)));
        divider.setBackgroundColor(activity.getResources().getColor(ColorRes.dividerColor));
        ViewGroup wrapper = (ViewGroup) v.findViewById(ViewIds.childContainer);
        wrapper.addView(divider);
    }

    /**
     * The width is ignored; any layout width change triggers a full top card reset.
     */
    private void onHeaderReset(int width) {
        resetTopCard();
    }

    /**
     * Places the overlay, the floating button and the blur according to the current scroll offset.
     * The overlay is always made visible first and translated by scrollY, which keeps it pinned to
     * the top of the visible area.
     */
    private void updateScrollTransition() {
        overlayContainer.setAlpha(1);
        overlayContainer.setVisibility(View.VISIBLE);
        overlayContainer.setTranslationX(0);
        overlayContainer.setTranslationY(scrollView.getScrollY());

        // Do not update elements if the floating button is not set
        if(floatingConsultButton == null) {
            return;
        }

        // Centers the label and icon: with a scroll width of 1080, content of 400 and a label
        // margin of 16, the offset is round(680 / 2) - 16 = 324.
        int floatingContentWidth = floatingConsultButton.label.getWidth() + floatingConsultButton.icon.getWidth() + Math.round(SdkState.baseFontSize * 10);
        int buttonXOffset = Math.round((scrollView.getWidth() - floatingContentWidth) / 2.0f) - activity.resolvePixelSize(Dimens.buttonLabelMargin);

        // The branches are checked in order, so an offset exactly at scrollStartThreshold takes
        // this transition branch.
        if (scrollView.getScrollY() >= scrollStartThreshold && scrollView.getScrollY() <= scrollEndThreshold) {

            stickyContainer.setVisibility(View.INVISIBLE);
            if(topCardScreen != null && topCardScreen.rootView != null) {
                topCardScreen.rootView.setVisibility(View.VISIBLE);
            }

            if(floatingConsultButton.getParent() == stickyContainer) {
                stickyContainer.removeView(floatingConsultButton);
                overlayContainer.addView(floatingConsultButton);
            }

            navigationController.showSolidBar(false);
            consultButton.setVisibility(View.INVISIBLE);
            floatingConsultButton.setVisibility(View.VISIBLE);

            // Runs from 0 at the start threshold to 1 at the end threshold; for example, start
            // 600, end 800 and scrollY 700 give 0.5.
            float progress = (scrollView.getScrollY() - scrollStartThreshold) / (scrollEndThreshold - scrollStartThreshold);

            // The side margin shrinks from full toward zero; a 48 px margin at progress 0.5 gives
            // 48 - 24 = 24.
            int smallMargin = activity.resolvePixelSize(Dimens.buttonSideMargin) - Math.round(this.activity.getResources().getDimension(Dimens.buttonSideMargin) * progress);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingConsultButton.getLayoutParams();
            // With the overlay's scrollY translation added back, the button sits inside the card
            // at the start threshold plus the consult button's height. It slides down by up to
            // floatingButtonShift as progress reaches 1.
            layoutParams.topMargin = -scrollView.getScrollY() + (int)scrollStartThreshold + consultButton.getHeight() + Math.round(progress * activity.resolvePixelSize(Dimens.floatingButtonShift));
            layoutParams.leftMargin = smallMargin;
            layoutParams.rightMargin = smallMargin;
            floatingConsultButton.setLayoutParams(layoutParams);

            // Fades the background alpha to zero; an alpha of 255 at progress 0.5 becomes
            // round(127.5) = 128.
            int buttonColor = Color.argb(Math.round((1 - progress) * Color.alpha(consultButtonColor)), Color.red(consultButtonColor), Color.green(consultButtonColor), Color.blue(consultButtonColor));
            floatingConsultButton.setBackgroundColor(buttonColor);

            // The label slides right and the icon left toward the offsets used in the pinned
            // state, which they reach at progress 1 when smallMargin is near zero.
            floatingConsultButton.label.setTranslationX((buttonXOffset - smallMargin) * progress);
            floatingConsultButton.icon.setTranslationX((-buttonXOffset - (float) smallMargin) * progress);

            float labelOffsetY = 5 * SdkState.baseFontSize * progress;
            floatingConsultButton.label.setTranslationY(labelOffsetY);
            floatingConsultButton.icon.setTranslationY(labelOffsetY);

            // Text and icon tint blend from the button's text color toward white, matching the
            // pinned state at the end.
            int color = ColorUtils.blendColors(consultTextColor, Color.WHITE, progress);
            floatingConsultButton.label.setTextColor(color);
            floatingConsultButton.icon.setColorFilter(color);

            // Blur starts once less of the card remains visible than the sticky header height.
            if (blurImage != null && topCardScreen.rootView.getHeight() - scrollView.getScrollY() < activity.resolvePixelSize(Dimens.stickyHeaderHeight)) {
                float distanceToArchor = topCardScreen.rootView.getHeight() - scrollView.getScrollY() - activity.resolvePixelSize(Dimens.stickyHeaderHeight);
                // The distance is negative here. With baseFontSize 10, a distance of -45 gives
                // floor(1.5) = 1 and -90 gives 3; anything below 1 is clamped to 1, and the view
                // gets level minus one.
                int level = (int) Math.floor(-distanceToArchor/ SdkState.baseFontSize/3);
                if (level < 1) {
                    level = 1;
                }
                if (blurLevel != level) {
                    blurLevel = level;
                    blurImage.setBlurLevel(level - 1);
                    blurImage.setVisibility(View.VISIBLE);
                    blurOverlay.setVisibility(View.GONE);
                }
                // Moves the blur view up by the distance, so it follows the card's bottom edge.
                blurImage.setTranslationY(distanceToArchor);
            } else {
                if (blurImage != null) {
                    blurImage.setVisibility(View.INVISIBLE);
                }
                blurLevel = 0;
                blurOverlay.setVisibility(View.VISIBLE);
            }
        }  else if (scrollView.getScrollY() <= scrollStartThreshold) {

            stickyContainer.setVisibility(View.INVISIBLE);
            if(topCardScreen != null && topCardScreen.rootView != null) {
                topCardScreen.rootView.setVisibility(View.VISIBLE);
            }

            if (floatingConsultButton.getParent() == stickyContainer) {
                stickyContainer.removeView(floatingConsultButton);
                overlayContainer.addView(floatingConsultButton);
            }

            FrameLayout.LayoutParams sizeLayoutParams = (FrameLayout.LayoutParams) floatingConsultButton.getLayoutParams();
            sizeLayoutParams.topMargin = 0;
            sizeLayoutParams.bottomMargin = 0;
            floatingConsultButton.setLayoutParams(sizeLayoutParams);

            navigationController.showTransparentBar(false);
            consultButton.setVisibility(View.VISIBLE);
            floatingConsultButton.setVisibility(View.INVISIBLE);

            if (blurImage != null) {
                blurImage.setVisibility(View.INVISIBLE);
            }
            blurLevel = 0;
            blurOverlay.setVisibility(View.VISIBLE);

        } else {
            stickyContainer.setVisibility(View.VISIBLE);
            if(topCardScreen != null && topCardScreen.rootView != null) {
                topCardScreen.rootView.setVisibility(View.INVISIBLE);
            }

            if(floatingConsultButton.getParent() == overlayContainer) {
                overlayContainer.removeView(floatingConsultButton);
                stickyContainer.addView(floatingConsultButton);
            }

            navigationController.showSolidBar(false);
            consultButton.setVisibility(View.INVISIBLE);
            floatingConsultButton.setVisibility(View.VISIBLE);

            if (blurImage != null) {
                // Maximum blur is used while pinned, shifted up by the sticky header height minus
                // the bar height, the same offset the companion image uses.
                blurImage.setBlurLevel(blurImage.getMaxBlurLevel());
                blurImage.setVisibility(View.VISIBLE);
            }
            blurLevel = 0;
            blurOverlay.setVisibility(View.GONE);
            if (blurImage != null) {
                blurImage.setTranslationY(-activity.resolvePixelSize(Dimens.stickyHeaderHeight) + activity.resolvePixelSize(Dimens.navigationBarHeight));
            }

            floatingConsultButton.setBackgroundColor(Color.TRANSPARENT);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingConsultButton.getLayoutParams();
            layoutParams.topMargin = Math.round(4 * SdkState.baseFontSize);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            floatingConsultButton.setLayoutParams(layoutParams);

            floatingConsultButton.label.setTranslationX((float) buttonXOffset);
            floatingConsultButton.icon.setTranslationX(-(float) buttonXOffset);
            floatingConsultButton.label.setTranslationY(0);
            floatingConsultButton.icon.setTranslationY(0);

            floatingConsultButton.label.setTextColor(Color.WHITE);
            floatingConsultButton.icon.setColorFilter(Color.WHITE);

        }
        // Every state ends by scrolling the bitmap overlay to the current offset.
        blurOverlay.scrollBitmap(scrollView.getScrollY());
    }

    /**
     * Snapshots the card's background image through the view's drawing cache into the shared
     * activity bitmap, and shows it on the bitmap overlay.
     */
    private void captureCardBitmap() {

        if(topCardScreen == null || topCardScreen.backgroundImageView == null) {
            return;
        }

        topCardScreen.backgroundImageView.setDrawingCacheEnabled(true);
        topCardScreen.backgroundImageView.buildDrawingCache();
        Bitmap backgroundBitmap = topCardScreen.backgroundImageView.getDrawingCache();

        if(backgroundBitmap != null) {
            // A copy is kept because the cache bitmap belongs to the view and is discarded when
            // the cache is disabled two lines below.
            activity.backgroundBitmap = backgroundBitmap.copy(backgroundBitmap.getConfig(), false);
            blurOverlay.setBitmap(activity.backgroundBitmap);
            topCardScreen.backgroundImageView.setDrawingCacheEnabled(false);
            // Records the card's backgroundImageRes in activity.pendingWidth.
            activity.pendingWidth = topCardScreen.backgroundImageRes;
        }
    }

    /**
     * Drops the stored bitmap and recaptures it from the card, then scrolls back to the top so the
     * scroll state starts over.
     */
    private void resetTopCard() {
        // clear all previously set images

        if(topCardScreen != null) {
            // Zeroing this first means the capture below records 0 in pendingWidth.
            topCardScreen.backgroundImageRes = 0;
        }
        activity.pendingWidth = -1;
        // The old bitmap is recycled before being released, and never twice.
        if(activity.backgroundBitmap != null && !activity.backgroundBitmap.isRecycled()) {
            activity.backgroundBitmap.recycle();
        }
        activity.backgroundBitmap = null;
        if (blurOverlay != null) {
            blurOverlay.setBitmap(null);
        }
        captureCardBitmap();
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void setupScreen(Screen s) {
        super.setupScreen(s);

        // With no footer fields the footer gets no padding.
        if (screen.footerFields.size() == 0) {
            footerLayout.setPadding(0, 0, 0, 0);
            updateFooterPadding();
        }

        // Child screens must exist before the layout listener looks for the top card.
        rebuildChildScreens();

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Views built here need measured sizes; the listener removes itself once the card's
        // root view has a non-zero height, or when there is no top card, so earlier passes
        // rebuild the overlay again.
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the containers from an earlier pass keeps repeated layout passes from
                // stacking duplicates.
                if (overlayContainer != null && overlayContainer.getParent() != null) {
                    ((ViewGroup) overlayContainer.getParent()).removeView(overlayContainer);
                }
                if (stickyContainer != null && stickyContainer.getParent() != null) {
                    ((ViewGroup) stickyContainer.getParent()).removeView(stickyContainer);
                }
                overlayContainer = new OverlayContainer(activity);
                overlayContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                stickyContainer = new FrameLayout(activity);
                stickyContainer.setVisibility(View.INVISIBLE);

                companionImage = new ImageView(activity);
                companionImage.setScaleType(ImageView.ScaleType.FIT_XY);
                companionImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)activity.getResources().getDimensionPixelSize(Dimens.stickyHeaderHeight)));

                // The image is as tall as the sticky header but is shifted up by the header height
                // minus the bar height, so only a bar-high strip shows.
                int leftOffset = activity.getResources().getDimensionPixelSize(Dimens.stickyHeaderHeight) - activity.getResources().getDimensionPixelSize(Dimens.navigationBarHeight);
                companionImage.setTranslationY(-leftOffset);

                stickyContainer.addView(companionImage);

                if (topCardScreen != null && topCardScreen.rootView != null) {
                    ((ViewGroup)topCardScreen.rootView).addView(overlayContainer);
                }

                if(rootView != null) {
                    ((ViewGroup)rootView).addView(stickyContainer);
                }

                overlayContainer.removeAllViews();
                // The overlay stays transparent until the first scroll update sets its alpha to 1.
                overlayContainer.setAlpha(0);

                blurOverlay = new ScrollingBitmapView(activity);
                overlayContainer.addView(blurOverlay);

                // With no top card only empty containers exist, the floating button stays null,
                // and the listener stops.
                if (topCardScreen == null) {
                    scrollView.removeOnLayoutChangeListener(this);
                    return;
                }

                if (topCardScreen.backgroundImageView != null) {
                    blurImage = new BlurredTextureView(activity);
                    blurImage.setSource(topCardScreen.backgroundImageView);
                    blurImage.setCompanionImageView(companionImage);
                    overlayContainer.addView(blurImage);
                }

                // Until the card has a measured height, the button and bitmap steps are skipped
                // and the listener stays registered for the next pass.
                if (topCardScreen.rootView.getHeight() != 0) {
                    cardHeight = topCardScreen.rootView.getHeight();

                    // Every field named requestConsultButton with a button view gets a floating
                    // copy; if several match, the last one is kept.
                    for (FormField ff : topCardScreen.screen.fields) {
                        if (ff.name.equals("requestConsultButton")) {
                            if (ff.view != null && ff.view instanceof FormButtonView) {
                                consultButton = (FormButtonView) ff.view;
                                consultButtonColor = consultButton.getColor();
                                consultTextColor = ColorUtils.getColorByName(activity, ff.textColor);
                                floatingConsultButton = new FormButtonView(activity, ff);
                                overlayContainer.addView(floatingConsultButton);

                                // The height taken from the consult button is replaced two lines
                                // later by floatingButtonHeight.
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, consultButton.getHeight());
                                layoutParams.leftMargin = layoutParams.rightMargin = activity.resolvePixelSize(Dimens.buttonSideMargin);
                                layoutParams.topMargin = 0;
                                layoutParams.height = activity.resolvePixelSize(Dimens.floatingButtonHeight);
                                floatingConsultButton.setLayoutParams(layoutParams);
                                if(floatingConsultButton.label != null) {
                                    RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    l2.leftMargin = activity.resolvePixelSize(Dimens.buttonLabelMargin);
                                    l2.addRule(RelativeLayout.CENTER_VERTICAL);
                                    floatingConsultButton.label.setLayoutParams(l2);
                                }

                                floatingConsultButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // A card with a background view is captured fresh; otherwise the bitmap
                    // already stored on the activity is reused.
                    if (topCardScreen.backgroundImageView != null) {
                        captureCardBitmap();
                    } else {
                        blurOverlay.setBitmap(activity.backgroundBitmap);
                    }

                    scrollView.removeOnLayoutChangeListener(this);
                }

                // Example: card height 1000, bar 150 and divider 2 give an end of 848. A button
                // 120 high with its bottom at 900 then gives a start of 848 - 120 - 100 = 628.
                scrollEndThreshold = cardHeight - activity.resolvePixelSize(Dimens.navigationBarHeight) - activity.resolvePixelSize(Dimens.dividerHeight);
                if (consultButton != null) {
                    scrollStartThreshold = scrollEndThreshold - (float)consultButton.getHeight() - (cardHeight - consultButton.getBottom());
                }
            }
        });

        navigationController.setTitle(s.title, s.barColor);
        navigationController.setActionButton(0, null);
        navigationController.barDivider.setVisibility(View.INVISIBLE);

        // Every scroll change reruns the state logic.
        scrollView.setOnScrollChangeListener(new ActionCallback() {
            @Override
            public void perform() {
                updateScrollTransition();
            }
        });

        activity.setLayoutWidthListener(this::onHeaderReset);

        postAccessibilityFocus();
    }

    @Override
    public void recordScreenView() {
        super.recordScreenView();
        postAccessibilityFocus();
    }

    /**
     * A layout refresh also resets the card, recapturing its bitmap and scrolling to the top.
     */
    @Override
    public void refreshLayouts() {
        super.refreshLayouts();
        resetTopCard();
    }

    @Override
    public void onStart() {
        super.onStart();

        // making sure that menu is clean when visible Top card is shown
        if(scrollView.getScrollY() <= scrollStartThreshold) {
            navigationController.showTransparentBar(false);
        } else {
            navigationController.showSolidBar(false);
        }

        if(refreshLayout != null) {
            refreshLayout.setRefreshEnabled(true);
            refreshLayout.reset();
            // Pull-to-refresh reloads this screen.
            refreshLayout.setOnRefreshListener(this::reloadScreen);
        }
        // The title is focused only when no PIN screen is shown, the user is logged out, this is
        // the top screen, and no navigation animation is running.
        if (!activity.pinScreenShown && !SdkState.loggedIn && navigationController.getTopScreen() == this) {
            if (!navigationController.isAnimating) {
                navigationController.titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                if (!navigationController.titleView.isFocused()) {
                    navigationController.titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        }
    }

    @Override
    public void onKeyboardShown() {
        navigationController.showSolidBar(true);
    }

    @Override
    public void onFetchFailed(ApiError apiError) {
        // The refresh indicator stops before the base failure handling runs, as it does after a
        // success below.
        refreshLayout.setRefreshing(false);
        super.onFetchFailed(apiError);
    }

    @Override
    public void onFetchSucceeded(ScreenResponse response) {
        refreshLayout.setRefreshing(false);
        super.onFetchSucceeded(response);
    }

    /**
     * Clears the content and the child controllers, then adds one frame per child screen in order.
     * Each child gets a new controller created by its osController name, attached to this
     * navigation and sharing this screen's action handler and response. A child flagged
     * "TDScreenOptionIsTopCard" becomes the top card.
     */
    public void rebuildChildScreens() {
        contentLayout.removeAllViews();

        childScreens.clear();

        for(int i = 0; i < screen.childScreens.size(); i++) {
            Screen child = screen.childScreens.get(i);

            // The frame is inflated without attaching, then added explicitly so that a divider can
            // go in every frame after the first.
            FrameLayout childFrame = (FrameLayout) activity.getLayoutInflater().inflate(LayoutIds.childScreenFrame, contentLayout, false);

            if (SdkState.started) {
                childFrame.setContentDescription(activity.getString(StringRes.childScreenDescription));
            }

            contentLayout.addView(childFrame);

            if(i != 0) {
                addDivider(childFrame);
            }

            ScreenController child2 = context.createControllerByName(child.osController);
            childScreens.add(child2);

            child2.attachToNavigation(navigationController, childFrame);
            child2.actionHandler = actionHandler;
            child2.screenResponse = screenResponse;

            child2.setupScreen(child);

            childFrame.setBackgroundColor(child2.backgroundColorValue);

            if(child2.screen.params.contains("TDScreenOptionIsTopCard")) {
                topCardScreen = child2;

                // an already created blur image takes the new card's background
                if(blurImage != null && child2.backgroundImageView != null) {
                    blurImage.setSource(child2.backgroundImageView);
                }

                for(FormField ff : topCardScreen.screen.fields) {
                    if(ff.name.equals("requestConsultButton")) {
                        if (ff.view != null && ff.view instanceof FormButtonView) {
                            consultButton = (FormButtonView)ff.view;
                        }
                    }
                }
            }

            if (i == 0) {
                // The first child's top padding is -25 font units when its title is empty and 90
                // otherwise; with baseFontSize 4 that is -100 or 360.
                int topPadding = Math.round(SdkState.baseFontSize * (child2.screen.title.isEmpty() ? -25 : 90));
                child2.contentLayout.setPadding(0, topPadding, 0, child2.contentLayout.getPaddingBottom());
            }

        }
    }

    @Override
    public void updateFooterPadding() {
        // Content padding is always zero, whatever the footer holds.
        contentLayout.setPadding(0, 0, 0, 0);
    }
}
