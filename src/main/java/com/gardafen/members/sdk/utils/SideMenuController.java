package com.gardafen.members.sdk.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.MenuController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.views.FieldRowView;
import com.gardafen.members.sdk.views.FieldTextView;
import com.gardafen.members.sdk.views.MenuBackgroundView;
import com.gardafen.members.sdk.views.ScreenScrollView;

/**
 * Handles the side menu: dragging, the open and close animations and the background behind the menu.
 */
public final class SideMenuController {
  private MainActivity activity; // MainActivity
  public ViewGroup menuContainer; // The ViewGroup that holds the menu item cells
  public View contentView; // The view that slides in and out with the menu

  public ScreenScrollView scrollView; // Its settling flag is reset when the menu closes
  private MenuBackgroundView backgroundView; // The background view behind the menu
  public ContentRelativeLayout contentLayout; // ContentRelativeLayout container

  private float offset; // Current menu offset
  private float density; // Screen density ratio

  public boolean dragging; // True if the user is dragging the menu
  public boolean menuOpen; // True if the menu is now open
  public boolean animating; // True if the menu is currently animating
  public boolean swipeEnabled;

  private ValueAnimator slideAnimator; // The primary ValueAnimator to animate between the menu open and closed states
  private Interpolator interpolator = new AccelerateInterpolator(2); // The Interpolator for opacity/render alpha offsets

  private MenuController controller; // Controller of the menu items

  public SideMenuController(MainActivity activity, ViewGroup mainContainer) {
    this.activity = activity;
    this.density = activity.getResources().getDisplayMetrics().density;

    contentView = mainContainer.findViewById(ViewIds.contentView);
    contentView.setTranslationX(-this.activity.getResources().getDimensionPixelSize(Dimens.menuWidth));

    this.backgroundView = mainContainer.findViewById(ViewIds.menuBackground);

    contentLayout = this.activity.navigationController.getRootView()
        .findViewById(ViewIds.contentLayout);
    contentLayout.attachTextureView(backgroundView, activity);

    // The menuContainer holds each item of the menu
    menuContainer = mainContainer.findViewById(ViewIds.menuContainer);
  }

  // Eases the drag distance so the menu slows down the further it is pulled
  private float easeDistance(float valueIn) {
    // Worked example: 30 dp in gives base 0.95 and (1 - 1/1.95) * 30 ≈ 14.6 dp out, so the result
    // stays below 30 dp however far the menu is pulled.
    double base = valueIn * 0.95 / 30.0;
    return (float) ((1.0 - 1.0 / (base + 1.0)) * 30.0);
  }

  /**
   * Sets the alpha of the menuContainer and of the navigationController overlay from the current offset.
   */
  private void applyOffset() {
    // Ratio is 0 at the peek position and 1 once the content has moved a further full menu width;
    // it is clamped at 0 so a drag past the peek never gives alpha above 1.
    float ratio = (-offset - activity.getResources().getDimensionPixelSize(Dimens.menuPeek))
        / (float) activity.getResources()
            .getDimensionPixelSize(Dimens.menuWidth);
    if (ratio < 0.0f) ratio = 0.0f;
    // Use a translucent alpha to show the menu under the content
    menuContainer.setAlpha(interpolator.getInterpolation(1f - ratio));
    activity.navigationController.getCurrentContentView().setAlpha(1f - ratio);
  }

  /**
   * Translates the content and background away from each other while the menu is dragged.
   */
  public void onDrag(float menuOffset) {

    // Drags that arrive while the activity is not resumed are ignored, so no offset or flag
    // changes.
    if (!MainActivity.resumed) {
      return;
    }

    int scaledOffset = activity.getResources().getDimensionPixelSize(Dimens.menuPeek);
    // The distance is measured from the peek position, so zero means the content sits exactly at
    // -menuPeek.
    float scaledDistance = menuOffset - (float) scaledOffset;
    dragging = true;
    // Show the menu and the overlay while dragging
    contentView.setVisibility(View.VISIBLE);
    activity.navigationController.getCurrentContentView().setVisibility(View.VISIBLE);

    // Pulled past the peek toward positive offsets: the overshoot is eased so it grows less and
    // less the further the finger moves.
    if (scaledDistance > (float) -scaledOffset) {
      // Easing runs in dp so the feel is the same at any density; the result is converted back to
      // pixels below.
      float easedX = easeDistance((scaledDistance + (float) scaledOffset) / density);
      offset = -(float) scaledOffset + density * easedX;
      // Translate the main content with the eased offset
      contentView.setTranslationX(offset);
      // Translate the background in the opposite direction
      backgroundView.setTranslationX((float) scaledOffset - density * easedX);
    } else if (-scaledDistance >= activity.getResources().getDimensionPixelSize(Dimens.menuWidth)) {
      offset = -activity.getResources().getDimensionPixelSize(Dimens.menuWidth);
      contentView.setTranslationX(offset);
      backgroundView.setTranslationX(-offset);
    } else {
      // Between the two limits the content follows the finger one to one.
      offset = scaledDistance;
      contentView.setTranslationX(offset);
      backgroundView.setTranslationX(-offset);
    }
    applyOffset();
  }

  /**
   * Latest offset in pixels, written by drags and by both animations.
   */
  public float getOffset() {
    return offset;
  }

  /**
   * Returns the first new-message indicator among the header rows, or null when the first child is
   * not the header or no row has one.
   */
  public FieldTextView findNewMessageIndicator() {
    if (menuContainer.getChildCount() == 0)
      return null;
    if (menuContainer.getChildAt(0).getId() != ViewIds.menuHeader)
      return null;
    // If there is at least 1 child in the menu container, and it is the header container, go through the fields
    ViewGroup fields = (ViewGroup) menuContainer.getChildAt(0);
    for (int i = 0; i < fields.getChildCount(); i++) {
      View child = fields.getChildAt(i);
      if (child instanceof FieldRowView) {
        FieldTextView view = ((FieldRowView) child).getNewMessageIndicator();
        if (view != null) {
          return view;
        }
      }
    }

    return null;
  }

  /**
   * Marks the header row whose action is a screen with this resId as active; nothing happens
   * without a controller or when no row matches.
   */
  public void openScreen(String resId) {
    if (controller == null) return;
    ViewGroup fields = menuContainer.findViewById(ViewIds.menuHeader);
    if (fields == null) return;

    for (int i = 0; i < fields.getChildCount(); i++) {
      View child = fields.getChildAt(i);
      if (!(child instanceof FieldRowView)) {
        continue;
      }
      FormField field = ((FieldRowView) child).getField();
      if (field == null) {
        continue;
      }
      if (field.action == null) {
        continue;
      }
      if (field.action.type.equals("screen") && field.action.value.equals(resId)) {
        controller.setActiveItem(child);
        return;
      }
    }
  }

  /**
   * Animates the menu closed and runs the callback when the animation ends.
   */

  public void closeMenu(final MainActivity.TimeoutCallback cb) {

    // Closing always ends at -menuWidth, the same position onMenuClosed sets.
    int menuWidth = activity.getResources().getDimensionPixelSize(Dimens.menuWidth);

    // A close request during any running animation is dropped and its callback never runs.
    if (animating) return;
    float fromOffset;
    // A drag in progress closes from where the finger left the menu; an open menu closes from the
    // peek position.
    if (dragging) {
      fromOffset = offset;
    } else if (menuOpen) {
      fromOffset = -activity.getResources().getDimensionPixelSize(Dimens.menuPeek);
    } else {
      // Already closed and not dragging: nothing to do and the callback is not run.
      return;
    }
    dragging = false;

    // Cancelling the old animator runs its cancel and end listeners, so an old open animation can
    // still set menuOpen before this one starts.
    if (slideAnimator != null && slideAnimator.isRunning()) {
      slideAnimator.cancel();
      slideAnimator = null;
    }

    slideAnimator = ValueAnimator.ofFloat(fromOffset, -menuWidth);
    slideAnimator.setDuration(250);
    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        offset = (Float) animation.getAnimatedValue();
        applyOffset();
        contentView.setTranslationX(offset);
        backgroundView.setTranslationX(-offset);
      }
    });

    slideAnimator.start();
    // Debug mode stays off until onMenuClosed turns it back on.
    animating = true;
    SdkState.debugEnabled = false;

    slideAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // onMenuClosed runs before the callback so the callback sees the closed state.
        onMenuClosed();
        if (cb != null) {
          cb.run();
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  public void dismissController() {
    if (controller == null) return;
    controller.refreshLayouts();
  }

  /**
   * The menu controller is optional; openScreen and dismissController do nothing while it is null.
   */
  /**
   * Re-applies the fonts of the menu items (after the font scale changed).
   */
  public void refreshStyles() {
    if (controller != null) {
      controller.refreshFonts();
    }
  }

  public void setController(MenuController controller) {
    this.controller = controller;
  }

  /**
   * Also runs at the end of closeMenu; it resets every flag and position so the next openMenu
   * starts from a known state.
   */
  public void onMenuClosed() {
    animating = false;
    SdkState.debugEnabled = true;
    menuOpen = false;
    // Move the menu to the off screen position and reset the overlay to transparent
    int menuWidth = activity.getResources().getDimensionPixelSize(Dimens.menuWidth);
    contentView.setTranslationX(-menuWidth);
    backgroundView.setTranslationX(menuWidth);
    activity.navigationController.getCurrentContentView().setAlpha(0);
    // Hide the menu and the overlay
    contentView.setVisibility(View.INVISIBLE);
    activity.navigationController.getCurrentContentView().setVisibility(View.GONE);
    activity.navigationController.updateTransitionTo();
    if (scrollView != null) {
      // The scroll view's settling flag is cleared here, so it is false after each close.
      scrollView.settling = false;
    }
  }

  /**
   * Try to slide the menu open, handles all settings animation settings
   * if the menu is being dragged or already open, must do nothing.
   */

  public boolean openMenu() {
    // No opening while a permission callback is pending or the activity is not resumed.
    if (animating // Currently running a close/open animation.
        || activity.hasPermissionCallback()
        || !MainActivity.resumed)
      return false;

    // The open animation starts from -menuSnapWidth, which may differ from the menuWidth used when
    // closing.
    int menuWidth = activity.getResources().getDimensionPixelSize(Dimens.menuSnapWidth);

    float fromOffset;
    if (dragging) {
      fromOffset = offset;
    } else if (!menuOpen) {
      fromOffset = -menuWidth;
    } else {
      return false;
    }

    dragging = false;

    // The content is placed at the start position before it is shown, so it never flashes at an
    // old offset.
    contentView.setTranslationX(-menuWidth);
    contentView.setVisibility(View.VISIBLE);
    activity.navigationController.getCurrentContentView().setVisibility(View.VISIBLE);
    // Refresh the current screen
    activity.navigationController.refreshTopScreen();

    if (slideAnimator != null && slideAnimator.isRunning()) {
      slideAnimator.cancel();
      slideAnimator = null;
    }

    // Opening always ends at -menuPeek, which applyOffset treats as fully visible.
    slideAnimator = ValueAnimator.ofFloat(fromOffset, -activity.getResources().getDimensionPixelSize(Dimens.menuPeek));
    slideAnimator.setInterpolator(new DecelerateInterpolator());
    slideAnimator.setDuration(250);
    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        offset = (Float) animation.getAnimatedValue();
        applyOffset();
        contentView.setTranslationX(offset);
        backgroundView.setTranslationX(-offset);
      }
    });
    slideAnimator.start();
    animating = true;
    SdkState.debugEnabled = false;

    slideAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
        SdkState.debugEnabled = true;
        menuOpen = true;
        activity.navigationController.getTopScreen().onHidden();
        // Screen reader users hear "Menu Open" and then the menu itself, announced again after 700
        // ms; the menu itself is announced only while a controller is set.
        if (!SdkState.started && SdkState.isScreenReaderOn()) {
          contentView.announceForAccessibility("Menu Open");
          if (controller != null) controller.announceMenu();
          // Announce the menu again after a short delay
          activity.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if (controller != null) controller.announceMenu();
            }
          }, 700);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });

    // The session timer is stopped while the menu is open.
    if (activity.sessionTimer != null && activity.sessionTimer.isRunning()) {
      activity.sessionTimer.cancel();
    }

    return true;
  }
}
