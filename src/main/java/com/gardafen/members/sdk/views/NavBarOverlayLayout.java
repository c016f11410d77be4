/*
 * Draws a round floating button that, when tapped, grows through an animated white shape into a
 * panel of form fields, and shrinks back into the button. The geometry lives in shared float
 * fields. recomputeLayout sets the collapsed values, expand sets the starting values for opening,
 * and each animation frame interpolates them. rebuildPaths turns these values into Path objects,
 * and onDraw paints the paths that the current phase and flags select. The constructor must create
 * the icon, spinner and arrow before recomputeLayout, which writes into their layout params.
 * onMeasure always reports totalWidth by totalHeight, so the view is resized by changing those
 * fields and requesting layout.
 */
package com.gardafen.members.sdk.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.NavigationController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.Listener;
import com.gardafen.members.sdk.views.spinner.TDProgressSpinner;

import java.util.ArrayList;

/**
 * Implements Listener so a caller can swap the button for a spinner with onDismissed, and swap it
 * back with onSelected.
 */
public class NavBarOverlayLayout extends FrameLayout implements Listener {

  // Total sizes
  private int totalWidth;
  /**
   * Both values are what onMeasure reports, whatever the measure specs say: the button plus
   * margins when collapsed, and the parent's size while open.
   */
  private int totalHeight;

  /**
   * Phase 1 outline: a rounded box whose left part starts expandOffset lower than the button,
   * joined to the button's top right by a teardrop curve.
   */
  private Path bubblePath = new Path();
  /**
   * Holds the panel body outline from buildShadowPath; onDraw paints it first with the shadow
   * paint and then with the fill.
   */
  private Path arrowPath = new Path();
  /**
   * Phase 2 header: a rounded box from collapsedX to rightX and from topY to bottomY.
   */
  private Path arrowPathTop = new Path();
  /**
   * Phase 2 neck that links the header to the panel; it narrows as arrowWidth falls.
   */
  private Path arrowPathBottom = new Path();

  /**
   * Set on each frame by whether the animated value is below 50, and it decides which paths
   * rebuildPaths builds.
   */
  private boolean phase1;       // true = phase 1, false = phase 2

  /**
   * Grows to fieldsOffset during phase 1 and stays there during phase 2.
   */
  private float expandOffset;   // How much the bubble extends below the button

  private Paint fillPaint = new Paint();
  private Paint shadowPaint = new Paint();

  private ImageView iconView;
  private LinearLayout fieldsContainer;
  /**
   * Turns true only when the opening animation ends, and false when the closing one ends;
   * animating keeps expand and collapse from overlapping.
   */
  private boolean expanded;
  private boolean animating;
  /**
   * Gates drawing of the panel and the phase 2 paths; it is true whenever the animated value is 50
   * or more.
   */
  private boolean showingBubble;

  private float bubbleTop;      // Top of the bubble for phase 1
  private float topY;           // Top of button and bubble in phase 2
  private float rightX;         // Right of button and bubble in phase 2

  /**
   * expand sets this to the button's left edge and recomputeLayout resets it to sideMargin; onDraw
   * always paints the white circle from it.
   */
  private float collapsedX;     // X start position for bubble animations
  private float bubbleX;        // Left of bubble for phase 1
  private float bubbleRight;    // Right of bubble for phase 1

  // Height of the bubble for phase 2:
  private float bottomY;        // Current bottom of bubble in phase 2
  /**
   * Bottom of the growing shape, running from the button's bottom to the target height computed in
   * expand.
   */
  private float bubbleBottom;
  /**
   * Corner radius for the panel body and the neck; phase 2 moves it from radius toward arrowInset.
   */
  private float arrowCurve;
  /**
   * Neck width; phase 2 moves it from the button's diameter toward zero.
   */
  private float arrowWidth;

  private FrameLayout.LayoutParams iconParams;
  private FrameLayout.LayoutParams fieldsParams;
  private FrameLayout.LayoutParams arrowParams;
  /**
   * Ranges from 0 to 0.5, and onDraw scales it to a paint alpha out of 255.
   */
  private float shadowAlpha;
  private ImageView arrowView;

  private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

  /**
   * Tap target over the panel, shown once opening ends. It is added first, so it lies beneath the
   * other children and only gets the taps they don't take.
   */
  private View closeArea;
  /**
   * Bound to the looper of the thread that builds the view, and used to defer the start of the
   * opening animation.
   */
  private Handler handler = new Handler();

  private TDProgressSpinner spinner;
  private FrameLayout.LayoutParams spinnerParams;
  private int buttonSize;
  private int spinnerSize;
  private int topMargin;      // Space between top of bubble and top of button
  private int sideMargin;     // Space between right of bubble and right of button
  private int rightMargin;    // Space between nav border and right of button in minimized state

  /**
   * Padding around the close button image.
   */
  private int padding;
  private int arrowSize;
  /**
   * Last parent size seen by onMeasure. It is zero until the first measure, and expand uses it as
   * the open size.
   */
  private int parentWidth;
  private int parentHeight;
  private ScreenController fieldRenderer;
  /**
   * Vertical distance from the bubble top to the top edge of the fields; it is also how far the
   * phase 1 box drops.
   */
  private float fieldsOffset;
  /**
   * Run through fieldRenderer when the close area is tapped; that tap does nothing while either of
   * the two is null.
   */
  private FieldAction globalAction;
  private float radius;
  private float arrowInset;         // The inset for the inner part of the arrow

  // Factor used to compute the inset for rounded corners
  private float curveFactor(float radius) {
    // Gives about 0.556 of the radius, close to the usual cubic constant for a quarter circle
    // (about 0.552), so corners drawn with it look round.
    return radius / 1.8f;
  }

  public NavBarOverlayLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // FrameLayout skips onDraw by default; this turns it back on so the shapes get painted.
    setWillNotDraw(false);
    // The override further down ignores its arguments and always picks software rendering, which
    // the shadow layer on the paint needs.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    buttonSize = getResources().getDimensionPixelSize(Dimens.nav_overlay_button_size);
    spinnerSize = getResources().getDimensionPixelSize(Dimens.nav_overlay_spinner_size);

    createCloseArea();
    setButtonIcon(context);
    setSpinner(context);
    setArrow(context);
    // Any tap that no clickable child takes toggles the view between open and closed.
    setOnClickListener(this::onIconClick);

    fillPaint.setAntiAlias(true);
    fillPaint.setColor(Color.WHITE);
    // Every size set here scales with SdkState.baseFontSize.
    final float density = SdkState.baseFontSize;
    final float shadowOffset = density * 2.25f;
    shadowPaint.setAntiAlias(true);
    shadowPaint.setColor(Color.BLACK);
    shadowPaint.setShadowLayer(7.25f * density, shadowOffset, shadowOffset, Color.BLACK);
    // The shadow stays invisible until onDraw sets its alpha from shadowAlpha.
    shadowPaint.setAlpha(0);

    topMargin = getResources().getDimensionPixelSize(Dimens.nav_overlay_top_margin);
    sideMargin = getResources().getDimensionPixelSize(Dimens.nav_overlay_side_margin);
    // For example, a baseFontSize of 2 gives rightMargin 47, padding 26 and fieldsOffset 80.
    rightMargin = Math.round(23.5f * SdkState.baseFontSize);
    padding = Math.round(13 * SdkState.baseFontSize);
    fieldsOffset = Math.round(40 * SdkState.baseFontSize);
    // Half the button size, so the rounded ends of the shapes match the round button.
    radius = buttonSize / 2f;
    arrowInset = 4 * SdkState.baseFontSize;

    // Sets the collapsed geometry; phase1 is still false here, so rebuildPaths builds the phase 2
    // paths.
    recomputeLayout();
    rebuildPaths();
    // Built last because recomputeLayout does not touch fieldsParams.
    createFieldsContainer(context);
  }

  /**
   * Restores the collapsed state: the view size, the child positions and the inputs to the paths.
   * It runs in the constructor and again at the end of collapsing.
   */
  private void recomputeLayout() {
    totalXSize(buttonSize);
    totalYSize();

    iconParams.topMargin = topMargin;
    iconParams.rightMargin = rightMargin;

    // Centres the spinner over the button: a 48 px button and a 32 px spinner give an 8 px margin
    // on each side.
    int spinnerMargin = Math.round((buttonSize - spinnerSize) / 2f);
    spinnerParams.topMargin = topMargin + spinnerMargin;
    spinnerParams.rightMargin = rightMargin + spinnerMargin;

    bubbleTop = topMargin;
    collapsedX = sideMargin;
    // Uses bubbleX as it stands, which is zero in the constructor and the final animation value
    // after collapsing.
    rightX = bubbleX + buttonSize;

    topY = topMargin;
    // getButtonHeight is topMargin plus buttonSize, which is the button's bottom edge.
    bottomY = getButtonHeight();

    arrowParams.rightMargin = Math.round(32.25f * SdkState.baseFontSize);
    // Puts the arrow's bottom edge 2 * baseFontSize below the top edge of the fields, so the arrow
    // overlaps the top of the panel.
    arrowParams.topMargin = Math.round(topMargin + fieldsOffset - arrowSize + 2 * SdkState.baseFontSize);
  }

  /**
   * Phase 1 needs only the teardrop bubble; otherwise the header, panel body and neck are all
   * rebuilt from the current fields.
   */
  private void rebuildPaths() {
    float factor = curveFactor(radius);
    if (phase1)
      setPhase1BubblePath(factor);
    else {
      setPhase2tPath(factor);
      buildShadowPath();
      setPhase2hPath(factor);
    }
  }

  /**
   * The path runs from the top-right corner down the right side, across the bottom and up the
   * left. The box spans bubbleX to bubbleRight and bubbleTop to bubbleBottom, except that its
   * top-left edge sits at expandTop.
   */
  private void setPhase1BubblePath(float factor) {
    bubblePath.reset();

    // Start at top right, line to top of right side.
    bubblePath.moveTo(bubbleRight - radius, bubbleTop);
    bubblePath.cubicTo(bubbleRight - radius + factor, bubbleTop, bubbleRight, bubbleTop + radius - factor,
                       bubbleRight, bubbleTop + radius);

    // Line to bottom right (above rounded corner)
    bubblePath.lineTo(bubbleRight, bubbleBottom - radius);
    bubblePath.cubicTo(bubbleRight, bubbleBottom - radius + factor, bubbleRight - radius + factor,
                       bubbleBottom, bubbleRight - radius, bubbleBottom);

    // Line to bottom left
    bubblePath.lineTo(bubbleX + radius, bubbleBottom);
    bubblePath.cubicTo(bubbleX + radius - factor, bubbleBottom, bubbleX, bubbleBottom - radius + factor,
                       bubbleX, bubbleBottom - radius);

    // Here we depend on top being bubbleTop
    float expandTop = bubbleTop + expandOffset;

    // Line to top (above corner)
    bubblePath.lineTo(bubbleX, expandTop + radius);
    bubblePath.cubicTo(bubbleX, expandTop + radius - factor, bubbleX + radius - factor, expandTop,
                       bubbleX + radius, expandTop);

    float innerRight = bubbleRight - 2 * radius;      // Small line right
    float yTip = bubbleTop + expandOffset / 2f;       // Height of the center of the tear drop

    float innerLeft = bubbleX + radius;

    // Here l = left is the distance of the tear drop from the right border.
    float l = (bubbleRight - radius - innerLeft) / 2;

    // l is half the flat width between the corners. A box 3 radii wide gives l = 0.5 radius, 4
    // radii or more hit this clamp at one radius, and the collapsed width of 2 radii gives 0.
    if (l > radius)
      l = radius;

    // Control point offset for the tear drop curve
    float quantize = l / 1.75f;

    // This is the center right of the tear drop
    float xTip = bubbleRight - radius - l;

    // Adjust the tip if it lies below the top corner
    float tipY;
    // When the middle of the drop lies below the top corner, which happens when expandOffset
    // exceeds two radii, the curve ends one radius above expandTop and a straight line further
    // down climbs the rest.
    if (yTip > bubbleTop + radius)
      tipY = expandTop - radius;
    else
      tipY = yTip;

    // Line into the bubble from the right edge, if there is room
    if (innerRight > bubbleX + 2 * radius) {
      // Only taken when the box is wider than four radii; otherwise the drop curve starts where
      // the left corner ends.
      bubblePath.lineTo(innerRight - radius, expandTop);
    }

    // h = height is the distance to the tear drop
    float h = expandTop - tipY;
    // curve and quantizeY shape the S of the drop from its width l and its height h; when l equals
    // h, the middle control points sit straight above and below the tip.
    float curve = (l - h) * .5f;
    float quantizeY = h / 1.75f;

    // Curve down into the tear drop:
    bubblePath.cubicTo(xTip - l + quantize, expandTop, xTip - curve, tipY + quantizeY, xTip, tipY);

    if (yTip > bubbleTop + radius) {
      // Lines up from the tear drop to above the corner
      bubblePath.lineTo(xTip, bubbleTop + radius);
      tipY = bubbleTop + radius;
    }

    // Closes the drop up into the top-right corner where the path began.
    bubblePath.cubicTo(xTip + curve, tipY - quantizeY, bubbleRight - radius - quantize, bubbleTop,
                       bubbleRight - radius, bubbleTop);

    bubblePath.close();
  }

  /**
   * Each edge is a single cubic that runs from one corner to the next; the box spans collapsedX to
   * rightX and topY to bottomY, using radius for its corners.
   */
  private void setPhase2tPath(float factor) {
    arrowPathTop.reset();

    // Start at top right of bubble
    arrowPathTop.moveTo(rightX - radius, topY);
    arrowPathTop.cubicTo(rightX - radius + factor,
                         topY, rightX, topY + radius - factor,
                         rightX, topY + radius);

    // Straightaway down to bottom right corner
    arrowPathTop.cubicTo(rightX, bottomY - radius + factor,
                         rightX - radius + factor, bottomY,
                         rightX - radius, bottomY);

    // Line left to bottom left of collapsed bubble
    arrowPathTop.cubicTo(collapsedX + radius - factor, bottomY,
                         collapsedX, bottomY - radius + factor,
                         collapsedX, topY + radius);

    // Line to top
    arrowPathTop.cubicTo(collapsedX, topY + radius - factor,
                         collapsedX + radius - factor, topY,
                         collapsedX + radius, topY);

    arrowPathTop.close();
  }

  /**
   * Builds the neck. It starts above the panel top near the right edge, comes down to the panel
   * top, runs left past the button's left side and climbs back. As arrowWidth falls to zero, its
   * top edge drops to the panel top.
   */
  private void setPhase2hPath(float factor) {
    arrowPathBottom.reset();

    // Holds a y coordinate, the top edge of the panel, not an x value.
    float left = topY + fieldsOffset;
    float inset = arrowWidth / 2;
    float r = curveFactor(inset);
    float leftBY = left - arrowWidth;
    float rightY = arrowCurve + left - arrowWidth / 2;
    float leftY = left - arrowWidth / 2;

    // Start with the right
    arrowPathBottom.moveTo(rightX - radius, leftBY);

    // Rounded corner to right, keeping in mind radius might be too big for arrow
    arrowPathBottom.cubicTo			      (bubbleRight - radius,	leftBY,  bubbleRight, rightY - r,  bubbleRight, rightY);  // Corner; line up right side

    // Line up to rounded corner
    arrowPathBottom.cubicTo           (bubbleRight,	rightY,  bubbleRight, left + arrowCurve,  bubbleRight, left + arrowCurve);

    // Line left to top of button
    float leftX = bubbleRight - buttonSize - radius;
    // Reaches one radius left of the button's left edge before curving up.
    arrowPathBottom.lineTo(leftX, left);

    arrowPathBottom.cubicTo           (leftX + factor, left,	bubbleRight - buttonSize, leftY + r,  bubbleRight - buttonSize, leftY);  // Top inside button

    // Top of arrow point
    arrowPathBottom.cubicTo           (bubbleRight - buttonSize, leftY - r, rightX - radius, leftBY, rightX - radius, leftBY);  // Corner; line up right side

    arrowPathBottom.close();
  }

  private float getButtonLeft() {
    View parent = (View) getParent();
    return parent.getWidth() - buttonSize - sideMargin;
  }

  private float getButtonBottom() {
    return topMargin + buttonSize;
  }

  private int getButtonHeight() {
    return topMargin + buttonSize;
  }

  /**
   * Collapsed width: the button plus the margin on each side.
   */
  private void totalXSize(int bubbleWidth) {
    totalWidth = bubbleWidth + sideMargin + rightMargin;
  }

  private void totalYSize() {
    // Adds topMargin below the button's bottom, so the button has equal room above and below.
    totalHeight = getButtonHeight() + topMargin;
  }

  /**
   * Sums the measured heights and vertical margins of the container's children. The heights come
   * from the last measure pass, so unmeasured children count as zero.
   */
  private int getTotalFieldsHeight() {
    int height = 0;
    for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
      final View view = fieldsContainer.getChildAt(i);
      MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
      height += view.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }
    return height;
  }

  private void createFieldsContainer(Context context) {
    fieldsContainer = new LinearLayout(context);
    fieldsContainer.setOrientation(LinearLayout.VERTICAL);
    // Hidden until late in opening, when setLabelAlpha fades it in.
    fieldsContainer.setAlpha(0);
    // The width of 0 is replaced in onMeasure once the parent size is known.
    fieldsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    fieldsParams.leftMargin = sideMargin + getResources().getDimensionPixelSize(Dimens.nav_overlay_fields_margin);
    // sideMargin was read from this same dimension, so the two cancel and the left margin equals
    // the fields margin dimension.
    fieldsParams.leftMargin -= getResources().getDimensionPixelSize(Dimens.nav_overlay_side_margin);
    fieldsParams.topMargin = Math.round(topMargin + fieldsOffset);
    fieldsContainer.setLayoutParams(fieldsParams);
    addView(fieldsContainer);
  }

  private void onOpenAnimationFrame(float left, float right, float top, int bottom, ValueAnimator valueAnimator) {
    applyAnimationFrame(valueAnimator, left, right, top, bottom);
  }

  private void onCloseAnimationFrame(float left, float right, float top, float bottom, ValueAnimator valueAnimator) {
    applyAnimationFrame(valueAnimator, left, right, top, bottom);
  }

  /**
   * Runs on each animator tick. It interpolates the box's left edge and bottom between the given
   * ends using the animated value, 0 to 100. Then it picks the phase from that value, updates the
   * inputs for that phase, rebuilds the paths and redraws.
   */
  private void applyAnimationFrame(ValueAnimator valueAnimator, float left, float right, float top, float bottom) {
    float currentPosition = (float) valueAnimator.getAnimatedValue();
    bubbleX = NavigationController.interpolate(left, right, currentPosition);
    bubbleBottom = NavigationController.interpolate(top, bottom, currentPosition);

    if (currentPosition < 50) {     // Phase 1
      phase1 = true;
      showingBubble = false;
    } else {
      phase1 = false;
      showingBubble = true;
    }

    if (phase1) {
      arrowView.setVisibility(View.INVISIBLE);
      // Phase 1 uses the first half of the time as twice the fraction, eased and turned into a
      // percentage. At fraction 0.25 the input is 0.5, which the accelerate-decelerate curve maps
      // to 0.5, giving 50.
      expandOffset = NavigationController.interpolate(0, fieldsOffset, 100 * interpolator.getInterpolation(2 * valueAnimator.getAnimatedFraction()));
    } else {
      arrowView.setVisibility(View.VISIBLE);
      expandOffset = fieldsOffset;
      // Phase 2 rescales the second half of the time to 0 to 1, so fraction 0.75 gives 0.5 and
      // therefore 50 percent.
      float phase2Percent = 100 * interpolator.getInterpolation((valueAnimator.getAnimatedFraction() - .5f) * 2);

      // In this phase the header shrinks from fieldsOffset tall to the button's height, the neck's
      // corner and width shrink, and the box's right edge widens to sideMargin from the view's
      // right edge.
      bottomY = NavigationController.interpolate(topY + fieldsOffset, topY + buttonSize, phase2Percent);
      arrowCurve = NavigationController.interpolate(radius, arrowInset, phase2Percent);
      arrowWidth = NavigationController.interpolate(radius * 2, 0, phase2Percent);
      bubbleRight = NavigationController.interpolate(rightX, totalWidth - sideMargin, phase2Percent);
    }

    rebuildPaths();
    setLabelAlpha(currentPosition);
    setShadowAlpha(currentPosition);
    invalidate();
  }

  /**
   * The fields stay hidden below 80 and then rise by 5 percent per unit, so 90 gives 0.5 and 100
   * gives 1.
   */
  private void setLabelAlpha(float currentPosition) {
    if (currentPosition < 80) {
      fieldsContainer.setAlpha(0);
    } else {
      fieldsContainer.setAlpha(5 * (currentPosition - 80) / 100);
    }
  }

  /**
   * Panel body outline: a box from bubbleX to bubbleRight and from the top of the fields to
   * bubbleBottom, with corners of radius arrowCurve. The local radius hides the field of the same
   * name.
   */
  private void buildShadowPath() {
    arrowPath.reset();
    float top = topY + fieldsOffset;
    float radius = arrowCurve;
    float r = curveFactor(radius);
    arrowPath.moveTo(bubbleRight - radius, top);

    arrowPath.cubicTo(bubbleRight - radius + r,    top,
                      bubbleRight,                 top + radius - r,
                      bubbleRight,                 top + radius);

    arrowPath.lineTo(bubbleRight, bubbleBottom - radius);

    arrowPath.cubicTo(bubbleRight,                  bubbleBottom - radius + r,
                      bubbleRight - radius + r,  bubbleBottom,
                      bubbleRight - radius, bubbleBottom);

    arrowPath.lineTo(bubbleX + radius,                  bubbleBottom);

    arrowPath.cubicTo(bubbleX + radius - r,    bubbleBottom,
                      bubbleX,                 bubbleBottom - radius + r,
                      bubbleX,                 bubbleBottom - radius);

    arrowPath.lineTo(bubbleX,                  top + radius);

    arrowPath.cubicTo(bubbleX,                          top + radius - r,
                      bubbleX + radius - r,   top,
                      bubbleX + radius,                 top);

    arrowPath.close();
  }

  /**
   * Zero below 50, then rising to 0.5 at 100, which onDraw turns into alpha 128.
   */
  private void setShadowAlpha(float phase) {
    if (phase < 50)
      shadowAlpha = 0;
    else
      shadowAlpha = (phase - 50) / 100;
  }

  /**
   * Has no effect while an animation runs, since expand and collapse both return early then.
   */
  private void onIconClick(View view) {
    if (expanded)
      collapse();
    else
      expand();
  }

  private void setButtonIcon(Context context) {
    iconView = new ImageView(context);
    iconParams = new LayoutParams(buttonSize, buttonSize);
    iconParams.gravity = Gravity.RIGHT;
    iconView.setLayoutParams(iconParams);
    iconView.setImageResource(DrawableRes.nav_overlay_chat_button);
    iconView.setContentDescription("_button_chat_bot");
    addView(iconView);
  }

  public void setIconColor(int color) {
    iconView.setColorFilter(color);
  }

  public void setIconResource(int id) {
    iconView.setImageResource(id);
  }

  public void setGlobalAction(FieldAction globalAction) {
    this.globalAction = globalAction;
  }

  @Override
  public void setLayerType(int layerType, Paint paint) {
    // Always draw in software so the shadow layer is rendered
    super.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  private void setSpinner(Context context) {
    spinner = new TDProgressSpinner(context);
    spinnerParams = new LayoutParams(spinnerSize, spinnerSize);
    spinnerParams.gravity = Gravity.RIGHT;
    spinner.setLayoutParams(spinnerParams);
    // Hidden until onDismissed swaps it in for the icon.
    spinner.setVisibility(GONE);
    addView(spinner);
  }

  /**
   * applyAnimationFrame shows the arrow in phase 2 and hides it in phase 1; recomputeLayout sets
   * its position.
   */
  private void setArrow(Context context) {
    arrowView = new ImageView(context);
    arrowSize = Math.round(10.5f * SdkState.baseFontSize);
    arrowParams = new LayoutParams(arrowSize, arrowSize);
    arrowParams.gravity = Gravity.RIGHT;
    arrowView.setLayoutParams(arrowParams);
    arrowView.setImageResource(DrawableRes.nav_overlay_arrow);
    arrowView.setVisibility(View.INVISIBLE);
    addView(arrowView);
  }

  private void createCloseArea() {
    closeArea = new View(getContext());
    closeArea.setOnClickListener(this::onCloseAreaClick);
    addView(closeArea);
    closeArea.setVisibility(View.GONE);
  }

  /**
   * Swaps in the spinner and starts collapsing before handing the global action to the renderer.
   */
  private void onCloseAreaClick(View view) {
    if (fieldRenderer != null && globalAction != null) {
      onDismissed();
      fieldRenderer.handleAction(globalAction, null);
    }
  }

  @Override
  public void onSelected() {
    iconView.setVisibility(View.VISIBLE);
    spinner.setVisibility(GONE);
  }

  @Override
  public void onDismissed() {
    // Shows the spinner in the icon's place and closes the panel; onSelected restores the icon.
    iconView.setVisibility(View.GONE);
    spinner.setVisibility(View.VISIBLE);
    collapse();
  }

  /**
   * Returns early while an animation runs or when the panel is already closed.
   */
  public void collapse() {
    if (animating || !expanded) return;
    closeArea.setVisibility(GONE);
    final float left = collapsedX;
    // Captures the open edges, so the frames run from them back to the button.
    final float right = bubbleX;
    final float top = getButtonBottom();
    final float bottom = bubbleBottom;

    animating = true;
    // Runs from 100 down to 0, so the frames pass through phase 2 before phase 1, and the fields
    // fade out first.
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(100, 0);
    valueAnimator.setDuration(350);
    valueAnimator.addUpdateListener((value) -> onCloseAnimationFrame(left, right, top, bottom, value));
    valueAnimator.start();
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        animating = false;
        // Back to the collapsed size; requestLayout makes onMeasure report it.
        recomputeLayout();
        rebuildPaths();
        requestLayout();
        expanded = false;
        phase1 = false;
        showingBubble = false;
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
   * Package-private and also reached from the icon click. It sizes the view to the parent, sets
   * the starting box to the button itself and posts the start of the animation.
   */
  void expand() {
    if (animating || expanded) return;

    float fieldHeight = getTotalFieldsHeight();
    float startY = getButtonBottom();
    // For example, 300 px of fields, an 80 px fieldsOffset and a 20 px topMargin give 300 + 80 +
    // 40 = 420.
    int targetHeight = Math.round(fieldHeight + fieldsOffset + topMargin * 2);       // Height of the fields, including room at top and bottom
    animating = true;

    // Initial state
    totalWidth = parentWidth;
    // These come from onMeasure, so opening needs a prior measure pass to get a real size.
    totalHeight = parentHeight;

    // Using a view this size (eventually) results in onMeasure() being called
    rightX = totalWidth - rightMargin;

    // The starting box equals the button: one button wide, ending rightMargin from the right edge.
    bubbleX = rightX - buttonSize;
    collapsedX = bubbleX;
    bubbleRight = rightX;
    bubbleBottom = getButtonBottom();

    final float leftA = collapsedX;
    final float rightA = sideMargin;
    final float topA = startY;

    rebuildPaths();
    requestLayout();
    // Posted so the animation begins on a later message of this thread, after this call returns.
    handler.post(() -> startOpenAnimation(leftA, rightA, topA, targetHeight));
  }

  /**
   * Fits the tap target to the panel below its top edge, ending at the final bubbleBottom.
   */
  private void showCloseArea() {
    closeArea.setVisibility(View.VISIBLE);

    int closeMargin = getResources().getDimensionPixelSize(Dimens.nav_overlay_side_margin);

    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeArea.getLayoutParams();
    params.leftMargin = params.rightMargin = closeMargin;
    params.topMargin = Math.round(sideMargin + fieldsOffset);
    params.width = LayoutParams.MATCH_PARENT;
    params.height = Math.round(bubbleBottom - params.topMargin);
    requestLayout();
  }

  /**
   * left and right are the box's horizontal edges at 0 and 100: the button's left edge and
   * sideMargin. top and bottom are its bottom edge at those same ends.
   */
  private void startOpenAnimation(float left, float right, float top, int bottom) {
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
    valueAnimator.setDuration(350);
    valueAnimator.addUpdateListener((value) -> onOpenAnimationFrame(left, right, top, bottom, value));
    valueAnimator.start();
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        animating = false;
        // expanded turns true only here, so until then isOpen relies on animating.
        expanded = true;
        showCloseArea();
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
   * Children such as the icon and the fields are drawn after this method, over these shapes.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    float left = collapsedX;
    // The white disc sits behind the icon at all times, placed by collapsedX and topY.
    canvas.drawCircle(left + radius, topY + radius, radius, fillPaint);

    if (showingBubble) {
      // The shadow is painted first, so the fill covers all of it but the offset blur.
      shadowPaint.setAlpha(Math.round(shadowAlpha * 255));

      canvas.drawPath(arrowPath, shadowPaint);
      canvas.drawPath(arrowPath, fillPaint);
    }

    // The phase shapes are drawn only while animating; once the panel is open, only the circle and
    // the panel body remain.
    if (animating) {
      if (phase1) {
        canvas.drawPath(bubblePath, fillPaint);
      } else {

        if (showingBubble) {
          canvas.drawPath(arrowPathTop, fillPaint);
          canvas.drawPath(arrowPathBottom, fillPaint);
        }
      }
    }


    super.onDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int parentWidth = ((View) getParent()).getWidth();
    int parentHeight = ((View) getParent()).getHeight();
    // When the parent size changes, the fields get the parent width minus the left margin on both
    // sides, so 1080 px with a 40 px margin gives 1000.
    if (this.parentWidth != parentWidth || this.parentHeight != parentHeight) {
      this.parentWidth = parentWidth;
      this.parentHeight = parentHeight;
      fieldsParams.width = parentWidth - fieldsParams.leftMargin * 2;
      fieldsParams.height = parentHeight;
    }
    // Ignores the specs and reports the size set by recomputeLayout or expand.
    setMeasuredDimension(totalWidth, totalHeight);
  }

  /**
   * Replaces the fields: the close button comes first, then the renderer appends each field. The
   * renderer is kept for the close-area action.
   */
  public void setFieldItems(Context context, ArrayList<FormField> fields, ScreenController renderer) {
    fieldRenderer = renderer;
    fieldsContainer.removeAllViews();
    setCloseButton(context);
    for (int i = 0; i < fields.size(); i++) {
      final FormField field = fields.get(i);
      renderer.addField(fieldsContainer, -1, field);
    }
  }

  private void setCloseButton(Context context) {
    ImageView imageView = new ImageView(context);
    imageView.setImageResource(DrawableRes.nav_overlay_close);
    int bottom = 0;
    // The right padding is reduced by 5 * baseFontSize, and there is no bottom padding.
    imageView.setPadding(padding, padding, padding - Math.round(5f * SdkState.baseFontSize), bottom);
    LinearLayout.LayoutParams close = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    close.gravity = Gravity.RIGHT;
    imageView.setLayoutParams(close);
    fieldsContainer.addView(imageView);
    imageView.setOnClickListener(this::onCloseButtonClick);
  }

  private void onCloseButtonClick(View view) {
    collapse();
  }

  /**
   * True while either animation runs, even before expanded changes.
   */
  public boolean isOpen() {
    return expanded || animating;
  }
}
