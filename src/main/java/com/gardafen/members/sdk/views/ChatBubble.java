/*
 * Draws a chat-message bubble for a form field: a custom-drawn rounded path behind a title label,
 * an optional icon and a timestamp, aligned left, right or center by the field's params. All sizes
 * scale from SdkState.baseFontSize. When its size changes before it has finished, onMeasure sets a
 * narrow starting frame, or a wider placeholder frame whose three bouncing dots loop on a
 * repeating animator. animateIn then grows the path to the frame computed from the measured title
 * and fades the labels in near the end. When MainActivity.resumed is false it jumps straight to
 * that frame instead. setField swaps the content and sets a color that the next animation blends
 * toward.
 */
package com.gardafen.members.sdk.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.NavigationController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.FontFactory;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class ChatBubble extends FrameLayout implements FormFieldView {

    private Context context;
    private FormField field;
    /**
     * Guards startPlaceholderAnimation so the dot loop is created at most once per instance.
     */
    private boolean animationStarted;
    private boolean placeholder;
    /**
     * Set once animateIn completes; after that, onMeasure no longer resets the drawn frame.
     */
    private boolean finished;
    /**
     * Fraction from 0 to 1 of the placeholder loop, read by drawDots.
     */
    private float progress;
    private float dotSpacing, dotRadius, dotBounce;
    /**
     * Current edges of the drawn bubble, rebuilt into bubblePath by setBubblePath.
     */
    private float left, right, top, bottom;
    /**
     * Start and end edges of the grow animation, filled by updateFrames.
     */
    private float startLeft, endLeft;
    private float startRight, endRight;
    private float startTop, endBottom;
    private float strokeWidth;
    private Path bubblePath;
    private AnticipateOvershootInterpolator interpolator;
    private ValueAnimator animator;
    private ScreenController controller;
    /**
     * Null until setField; once set, the grow animation blends the paint from bubbleColor to this.
     */
    private Integer targetColor;
    private int textColor;
    private int bubbleColor;
    private int initialHeight;
    private int horizontalMargin;
    private int timestampMargin;
    private int iconMargin;
    private int iconSize;
    private int cornerRadius;
    private int iconResId;
    private int sideMargin;
    private int labelMargin;
    private int bubbleWidth;
    private int measuredWidth;
    private int measuredHeight;
    private BubblePos bubblePos;
    private LinearLayout.LayoutParams layoutParams;
    private Paint bubblePaint;
    private Paint placeholderPaint;
    private ImageView iconView;
    private TextView titleView, timestampView;
    private FrameLayout.LayoutParams iconParams, textParams, timestampParams;

    /**
     * Makes onMeasure and updateFrames use the placeholder frame even when placeholder is false.
     */
    public boolean forcePlaceholder;

    /**
     * Order matters: initBubblePos and the margins must be set before initTitle and initTimestamp
     * read them, and initIcon sets iconSize and iconMargin, which updateTitle uses.
     */
    public ChatBubble(Context context, FormField field, ScreenController controller) {
        super(context);

        interpolator = new AnticipateOvershootInterpolator();
        bubblePaint = new Paint();
        placeholderPaint = new Paint();
        bubblePath = new Path();

        // With baseFontSize 1 the dots have a radius of 3.75 px, sit 11 px apart and bounce 4 px.
        dotRadius = SdkState.baseFontSize * 3.75f;
        dotSpacing = SdkState.baseFontSize * 11f;
        dotBounce = SdkState.baseFontSize * 4f;

        setWillNotDraw(false);
        this.context = context;
        this.field = field;
        // Gives the field a back-reference to this view.
        field.view = this;
        this.controller = controller;
        initBubblePos();
        bubbleColor = ColorUtils.getColorByName(context, field.color);
        strokeWidth = Math.round(1.5f * SdkState.baseFontSize);
        sideMargin = getSideMargin();
        bubbleWidth = Math.round(80f * SdkState.baseFontSize);
        labelMargin = getMarginLabel();
        horizontalMargin = getMarginH();
        timestampMargin = Math.round(8f * SdkState.baseFontSize);

        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(bubbleColor);
        // Outline bubbles stroke the path with round caps and joins instead of filling it.
        if (field.params.contains("TDFieldOptionOutline")) {
            bubblePaint.setStyle(Paint.Style.STROKE);
            bubblePaint.setStrokeCap(Paint.Cap.ROUND);
            bubblePaint.setStrokeJoin(Paint.Join.ROUND);
            bubblePaint.setStrokeWidth(strokeWidth);
        }

        placeholderPaint.setAntiAlias(true);
        // Dots stay red until setPlaceholder supplies a named color.
        placeholderPaint.setColor(0xffff0000);

        initialHeight = Math.round(40f * SdkState.baseFontSize);
        cornerRadius = getCornerRadius();

        // initTitle must run before initTimestamp, because updateTimestamp falls back to
        // textColor, which updateTitle sets.
        initIcon();
        initTitle();
        initTimestamp();

        // The bubble fills the parent's width (-1) and wraps its height (-2).
        layoutParams = new LinearLayout.LayoutParams(-1, -2);
        applyLayoutMargins();
    }

    /**
     * Clearing placeholder stops onDraw from drawing the dots and stops onAttachedToWindow from
     * restarting the loop.
     */
    private void cancelAnimation() {
        placeholder = false;
        if (animator != null && animator.isRunning())
            animator.cancel();
    }

    private void applyLayoutMargins() {
        if (field != null && layoutParams != null) {
            int topMargin = field.topMargin;
            // Padding values are scaled by baseFontSize, but field.topMargin is added to the top
            // unscaled.
            layoutParams.setMargins(Math.round(field.padding.left * SdkState.baseFontSize), Math.round(field.padding.top * SdkState.baseFontSize) + topMargin, Math.round(field.padding.right * SdkState.baseFontSize), Math.round(field.padding.bottom * SdkState.baseFontSize));
            setLayoutParams(layoutParams);
        }
    }

    /**
     * The bubble ends textParams.bottomMargin below the title, measured from the view's top.
     */
    private float getBubbleFrameBottom() {
        return textParams.topMargin + titleView.getMeasuredHeight() + textParams.bottomMargin;
    }

    /**
     * Right bubbles end at the right edge and reach left by the larger of bubbleWidth and the
     * title plus its margins. With baseFontSize 1, width 400 and a 200 px title, left is 400 -
     * max(80, 200 + 38 + 18) = 144. Left and center bubbles start after the icon column at 15 + 35
     * + 15 = 65.
     */
    private float getBubbleFrameLeft() {
        if (bubblePos == BubblePos.ChatBubbleRight)
            return measuredWidth - Math.max(bubbleWidth, titleView.getMeasuredWidth() + textParams.rightMargin + labelMargin);
        return iconMargin + (iconSize + iconMargin);
    }

    /**
     * A left bubble's right edge is the larger of bubbleWidth past the icon column and the title
     * plus its left margin and labelMargin. With baseFontSize 1 and a 200 px title that is
     * max(145, 200 + 83 + 18) = 301. Right and center bubbles stop horizontalMargin short of the
     * view's width.
     */
    private float getBubbleFrameRight() {
        int bubbleFrameRight;
        if (bubblePos == BubblePos.ChatBubbleLeft)
            bubbleFrameRight = Math.max(iconMargin + (iconMargin + iconSize) + bubbleWidth, titleView.getMeasuredWidth() + textParams.leftMargin + labelMargin);
        else
            bubbleFrameRight = measuredWidth - horizontalMargin;
        return bubbleFrameRight;
    }

    /**
     * These static sizes turn design units into pixels by multiplying by baseFontSize and
     * rounding; for example, 18 units at baseFontSize 2 gives 36 px.
     */
    public static int getCornerRadius() {
        return Math.round(18f * SdkState.baseFontSize);
    }

    public static int getIconMargin() {
        return Math.round(15f * SdkState.baseFontSize);
    }

    public static int getIconSize() {
        return Math.round(35f * SdkState.baseFontSize);
    }

    /**
     * The start frame is bubbleWidth wide and centered on the final frame. A final frame of 65 to
     * 301 has its center at 183, so the start frame runs from 143 to 223.
     */
    private Pair<Float, Float> getInitFrame() {
        float frameLeft = getBubbleFrameLeft();
        float center = frameLeft + (getBubbleFrameRight() - frameLeft) / 2f;
        float halfWidth = bubbleWidth / 2f;
        return new Pair<>(center - halfWidth, center + halfWidth);
    }

    public static int getMarginH() {
        return Math.round(20f * SdkState.baseFontSize);
    }

    public static int getMarginLabel() {
        return Math.round(18f * SdkState.baseFontSize);
    }

    private float getPlaceholderBubbleFrameLeft() {
        return getBubbleFrameLeft();
    }

    /**
     * A left placeholder is exactly bubbleWidth wide; the others stretch to horizontalMargin from
     * the right edge.
     */
    private float getPlaceholderBubbleFrameRight() {
        if (bubblePos == BubblePos.ChatBubbleLeft)
            return getPlaceholderBubbleFrameLeft() + bubbleWidth;
        return measuredWidth - horizontalMargin;
    }

    public static int getSideMargin() {
        return Math.round(50f * SdkState.baseFontSize);
    }

    /**
     * The three dots sit dotSpacing apart around the frame's center, and each is lifted by
     * dotBounce times the interpolated value of its own phase.
     */
    private void drawDots(Canvas canvas) {
        float centerX = left + (right - left) / 2f;
        float centerY = top + (bottom - top) / 2f;
        // The second and third dots run 0.1 and 0.2 ahead of the first and wrap back into 0 to 1.
        // At progress 0.95 their phases are 0.05 and 0.15.
        float phase = progress + .1f;
        float secondPhase = phase > 1f ? phase - 1f : phase;
        phase = progress + .2f;
        float thirdPhase = phase > 1 ? phase - 1f : phase;
        // AnticipateOvershootInterpolator dips below 0 and rises above 1 before ending at 1. So a
        // dot sinks a little below center, overshoots upward, then returns to center when its
        // phase wraps to 0.
        float firstY = centerY - interpolator.getInterpolation(progress) * dotBounce;
        float secondY = centerY - interpolator.getInterpolation(secondPhase) * dotBounce;
        float thirdY = centerY - interpolator.getInterpolation(thirdPhase) * dotBounce;
        canvas.drawCircle(centerX - dotSpacing, firstY, dotRadius, placeholderPaint);
        canvas.drawCircle(centerX, secondY, dotRadius, placeholderPaint);
        canvas.drawCircle(dotSpacing + centerX, thirdY, dotRadius, placeholderPaint);
    }

    /**
     * The animated value, from 0 to 100, drives the geometry; the fraction, from 0 to 1, drives
     * the color blend.
     */
    private void onAnimatorUpdate(ValueAnimator animator) {
        applyAnimationFrame((Float) animator.getAnimatedValue(), animator.getAnimatedFraction());
    }

    /**
     * Each tick of the placeholder loop stores its fraction and forces a redraw of the dots.
     */
    private void onProgressUpdate(ValueAnimator animator) {
        progress = animator.getAnimatedFraction();
        invalidate();
    }

    /**
     * Sets finished before running the callback, so a layout pass started by the callback keeps
     * the final frame.
     */
    private void finish(Runnable callback) {
        finished = true;
        if (callback != null)
            callback.run();
    }

    /**
     * progress is on a 0 to 100 scale, while someDuration is the animator's fraction from 0 to 1.
     */
    private void applyAnimationFrame(float progress, float someDuration) {
        left = NavigationController.interpolate(startLeft, endLeft, progress);
        right = NavigationController.interpolate(startRight, endRight, progress);
        // Only the bottom edge moves vertically, from initialHeight to endBottom; top stays at 0,
        // where onMeasure set it.
        bottom = NavigationController.interpolate(startTop, endBottom, progress);
        setBubblePath(someDuration * 100f);

        // labels fade in during the last fifth of the animation
        if (progress < 80f) {
            titleView.setAlpha(0f);
            timestampView.setAlpha(0f);
            setIconAlpha(0f);
        } else {
            // Maps 80 to 100 onto an alpha of 0 to 1; progress 90 gives (10 * 5) / 100 = 0.5.
            float alpha = ((progress - 80f) * 5f) / 100f;
            titleView.setAlpha(alpha);
            timestampView.setAlpha(alpha);
            setIconAlpha(alpha);
        }

        if (targetColor != null) {
            // Clamping keeps the ratio passed to blendColors at most 1.
            if (someDuration > 1f)
                someDuration = 1;
            bubblePaint.setColor(ColorUtils.blendColors(bubbleColor, targetColor, someDuration));
        }
        invalidate();
    }

    /**
     * Applies the end frame, full opacity and the target color all at once; animateIn uses it when
     * the activity is not resumed.
     */
    private void showFinalFrame() {
        left = endLeft;
        right = endRight;
        bottom = endBottom;
        setBubblePath(100f);
        titleView.setAlpha(1f);
        timestampView.setAlpha(1f);
        setIconAlpha(1f);
        if (targetColor != null)
            bubblePaint.setColor(targetColor);
        invalidate();
    }

    /**
     * iconView exists before setIconResource runs, so that method skips its branch that reads
     * titleView, which is still null here.
     */
    private void initIcon() {
        iconView = new ImageView(context);
        iconView.setAlpha(0f);
        setIconResource(field);
        iconSize = getIconSize();
        iconMargin = getIconMargin();
        iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.BOTTOM;
        iconParams.leftMargin = iconMargin;
        iconParams.bottomMargin = Math.round(27.5f * SdkState.baseFontSize);
        iconView.setLayoutParams(iconParams);
        addView(iconView);
    }

    private void initTitle() {
        titleView = new TextView(context);
        TextStyle.setFont(titleView, FontFactory.regularFont());
        titleView.setAlpha(0f);
        // WRAP_CONTENT width and MATCH_PARENT height; updateTitle fills in the margins and
        // gravity.
        textParams = new FrameLayout.LayoutParams(-2, -1);
        updateTitle();
        addView(titleView);
    }

    /**
     * Rebuilds the outline clockwise from the top edge, using the current left, right, top and
     * bottom.
     */
    private void setBubblePath(float someRadius) {
        bubblePath.reset();
        bubblePath.moveTo(right - cornerRadius, top);
        int radius = cornerRadius;
        // Each corner is a cubic curve whose control points lie radius / 1.75 in from the corner's
        // ends; an 18 px radius gives about 10.3 px.
        float controlOffset = (float) radius / 1.75f;
        bubblePath.cubicTo(controlOffset + (right - radius), top, right, radius + top - controlOffset, right, top + radius);
        // Left bubbles round their bottom-right corner; right and center bubbles keep it square.
        if (bubblePos == BubblePos.ChatBubbleLeft) {
            bubblePath.lineTo(right, bottom - cornerRadius);
            bubblePath.cubicTo(right, (bottom - cornerRadius) + controlOffset, (right - cornerRadius) + controlOffset, bottom, right - cornerRadius, bottom);
        } else {
            bubblePath.lineTo(right, bottom);
        }

        if (bubblePos == BubblePos.ChatBubbleRight)
            bubblePath.lineTo(left + cornerRadius, bottom);
        else if (bubblePos == BubblePos.ChatBubbleCenter)
            bubblePath.lineTo(left, bottom);
        else if (bubblePos == BubblePos.ChatBubbleLeft)
            bubblePath.lineTo(left, bottom);

        // Only right bubbles round the bottom-left corner; center bubbles line to left and then
        // straight up, leaving no rounded corner there.
        if (bubblePos == BubblePos.ChatBubbleRight)
            bubblePath.cubicTo(left + cornerRadius - controlOffset, bottom, left, bottom - cornerRadius + controlOffset,left, bottom - cornerRadius);

        // The top-left corner is rounded for every position, and close() joins the path back to
        // its start on the top edge.
        bubblePath.lineTo(left, top + cornerRadius);
        bubblePath.cubicTo(left, top + cornerRadius - controlOffset,left + cornerRadius - controlOffset, top, left + cornerRadius, top);
        bubblePath.close();
    }

    /**
     * When no drawable was found (iconResId is 0), the icon is removed and dropped instead of
     * faded. Later calls then do nothing until setIconResource creates a new icon.
     */
    private void setIconAlpha(float alpha) {
        if (iconView == null)
            return;
        if (iconResId != 0) {
            iconView.setAlpha(alpha);
        } else {
            removeView(iconView);
            iconView = null;
        }
    }

    /**
     * Looks up the drawable named by field.image; an id of 0 leaves the icon as it is. A new
     * ImageView is built only if setIconAlpha removed the old one, and it copies the title's alpha
     * so it matches the current fade.
     */
    private void setIconResource(FormField field) {
        iconResId = AppUtils.getDrawableIdByName(context, field.image);
        if (iconResId != 0) {
            if (iconView == null) {
                iconView = new ImageView(context);
                iconView.setAlpha(titleView.getAlpha());
                iconView.setLayoutParams(iconParams);
                addView(iconView);
            }
            iconView.setImageResource(iconResId);
        }
    }

    /**
     * Left bubbles place the timestamp timestampMargin inside the bubble's left edge. Others pin
     * it timestampMargin inside the right edge, which is horizontalMargin from the view's side;
     * requestLayout applies the change.
     */
    private void setTimestampLabelPosition(float bubbleLeft) {
        if (bubblePos == BubblePos.ChatBubbleLeft) {
            timestampParams.leftMargin = Math.round(bubbleLeft) + timestampMargin;
        } else {
            timestampParams.rightMargin = timestampMargin + horizontalMargin;
        }
        timestampView.requestLayout();
    }

    /**
     * Text with links goes through AppUtils.setFieldTextWithLinks, while plain titles are set
     * directly. Margins start at labelMargin and are widened per position.
     */
    private void updateTitle() {
        textColor = ColorUtils.getColorByName(context, field.textColor);
        titleView.setTextColor(textColor);
        if (field.links.size() > 0)
            AppUtils.setFieldTextWithLinks(field, titleView, textColor, controller);
        else
            titleView.setText(field.title);
        // With baseFontSize 1 the far-side margin is 50 + 10 = 60 px.
        int wideMargin = sideMargin + Math.round(10f * SdkState.baseFontSize);
        textParams.leftMargin = labelMargin;
        textParams.rightMargin = labelMargin;
        textParams.topMargin = labelMargin;
        textParams.bottomMargin = Math.round(30f * SdkState.baseFontSize);
        BubblePos pos = bubblePos;

        if (pos == BubblePos.ChatBubbleRight) {
            textParams.leftMargin = wideMargin;
            textParams.rightMargin = horizontalMargin + labelMargin;
        } else if (pos == BubblePos.ChatBubbleLeft) {
            textParams.rightMargin = wideMargin;
            // Left titles also clear the icon column, giving 18 + 35 + 15 + 15 = 83 px with
            // baseFontSize 1.
            textParams.leftMargin = textParams.leftMargin + (iconSize + iconMargin + iconMargin);
        }

        if (pos == BubblePos.ChatBubbleRight)
            textParams.gravity = Gravity.RIGHT;
        else if (pos == BubblePos.ChatBubbleCenter)
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
        else if (pos == BubblePos.ChatBubbleLeft)
            textParams.gravity = Gravity.LEFT;

        titleView.setLayoutParams(textParams);
    }

    /**
     * TDFieldOptionRight takes precedence over TDFieldOptionCenter; with neither, the bubble is
     * left-aligned.
     */
    private void initBubblePos() {
        if (field.params.contains("TDFieldOptionRight"))
            bubblePos = BubblePos.ChatBubbleRight;
        else if (field.params.contains("TDFieldOptionCenter"))
            bubblePos = BubblePos.ChatBubbleCenter;
        else
            bubblePos = BubblePos.ChatBubbleLeft;
    }

    /**
     * Reads the measured sizes of the view and the title, so it needs a completed measure pass.
     * cancelAnimation clears placeholder before animateIn calls this, so only forcePlaceholder
     * selects the placeholder start frame here.
     */
    private void updateFrames() {
        endLeft = getBubbleFrameLeft();
        endRight = getBubbleFrameRight();
        if (!placeholder && !forcePlaceholder) {
            startLeft = (Float) getInitFrame().first;
            startRight = (Float) getInitFrame().second;
        } else {
            startLeft = getPlaceholderBubbleFrameLeft();
            startRight = getPlaceholderBubbleFrameRight();
        }
        startTop = initialHeight;
        endBottom = getBubbleFrameBottom();
        // The timestamp is aligned to the final left edge, not the animated one.
        setTimestampLabelPosition(endLeft);
    }

    /**
     * Gravity is chosen only here: bottom-right for right bubbles and bottom-left otherwise.
     */
    private void initTimestamp() {
        timestampView = new TextView(context);
        TextStyle.setFont(timestampView, FontFactory.captionFont());
        timestampParams = new FrameLayout.LayoutParams(-2, -2);
        timestampParams.topMargin = timestampParams.bottomMargin = timestampMargin;
        if (bubblePos == BubblePos.ChatBubbleRight)
            timestampParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        else
            timestampParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        timestampView.setAlpha(0f);
        timestampView.setLayoutParams(timestampParams);
        updateTimestamp();
        addView(timestampView);
    }

    /**
     * Text and color come from the field's bubble_timestamp and timestamp_label_color data values.
     * Non-string values are ignored, which leaves the text unchanged and the color equal to the
     * title's.
     */
    private void updateTimestamp() {
        Object obj = AppUtils.getFieldDataValue(field, "bubble_timestamp");
        if (obj instanceof String)
            timestampView.setText((String) obj);
        obj = AppUtils.getFieldDataValue(field, "timestamp_label_color");
        if (obj instanceof String)
            timestampView.setTextColor(ColorUtils.getColorByName(context, (String) obj));
        else
            timestampView.setTextColor(textColor);
    }

    /**
     * The 1250 ms linear loop repeats without end; only its fraction is used, as the dots'
     * progress.
     */
    private void startPlaceholderAnimation() {
        if (animationStarted)
            return;
        animationStarted = true;

        animator = ValueAnimator.ofFloat(0f, 100f);
        animator.setDuration(1250);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(v -> onProgressUpdate(v));
        animator.start();
    }

    @Override
    public int getBottomMargin() {
        // The spacing below this field is read from the field_bottom_margin dimension.
        return getResources().getDimensionPixelSize(Dimens.field_bottom_margin);
    }

    @Override
    public FormField getField() {
        return field;
    }

    public String getFieldTitle() {
        return field.title;
    }

    @Override
    public Object getFieldValue() {
        // The bubble holds no input value, and the other input methods of FormFieldView here are
        // empty.
        return null;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the dot loop on reattach if the bubble is still a placeholder.
        if (placeholder && animator != null && !animator.isRunning())
            animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the loop so no update callbacks run while the view is detached.
        if (animator != null && animator.isRunning())
            animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dots are drawn after the path, so they appear on top of the bubble.
        canvas.drawPath(bubblePath, bubblePaint);
        if (placeholder)
            drawDots(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // frames are reset when either dimension has changed
        if (measuredWidth == getMeasuredWidth() && measuredHeight == getMeasuredHeight())
            return;
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // After the animation has finished, a size change only updates measuredWidth and
        // measuredHeight, and the drawn frame stays at its end position.
        if (finished)
            return;

        top = 0f;
        // Placeholders start at the placeholder frame and launch the dot loop; otherwise the
        // narrow centered start frame is used.
        if (!placeholder && !forcePlaceholder) {
            left = (Float) getInitFrame().first;
            right = (Float) getInitFrame().second;
        } else {
            left = getPlaceholderBubbleFrameLeft();
            right = getPlaceholderBubbleFrameRight();
            startPlaceholderAnimation();
        }
        bottom = initialHeight;
        // Builds the first path with a height of initialHeight, which is 40 px at baseFontSize 1.
        setBubblePath(0f);
    }

    public void showCurrentTime() {
        // Formats the current time with Joda's h:mma pattern and lowercases it, so 3:07PM becomes
        // 3:07pm.
        String time = new DateTime().toString(DateTimeFormat.forPattern("h:mma")).toLowerCase();
        timestampView.setText(time);
    }

    @Override
    public void reset() {}

    /**
     * Replaces the content without rebuilding the views, and bubbleColor stays the original color.
     */
    public void setField(FormField field) {
        this.field = field;
        targetColor = ColorUtils.getColorByName(context, field.color);
        initBubblePos();
        updateTitle();
        updateTimestamp();
        setIconResource(field);
    }

    @Override
    public void setFieldValue(Object obj) {}

    /**
     * Marks the bubble as a placeholder and colors its dots. onMeasure switches to the placeholder
     * frame and starts the dots only when it sees a size change.
     */
    public void setPlaceholder(String colorName) {
        placeholder = true;
        placeholderPaint.setColor(ColorUtils.getColorByName(context, colorName));
    }

    /**
     * Stops any placeholder loop first, so the dots vanish; the callback runs through finish once
     * the bubble reaches its final frame.
     */
    public void animateIn(Runnable callback) {
        cancelAnimation();
        // When the activity is resumed, the frame grows over 400 ms with deceleration. The
        // callback runs from onAnimationEnd, which also fires if the animator is canceled.
        if (MainActivity.resumed) {
            updateFrames();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0f, 100f});
            valueAnimator.setDuration(400);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(v -> onAnimatorUpdate(v));
            valueAnimator.start();
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    finish(callback);
                }
            });
        } else {
            // Otherwise nothing animates: the first layout in which the title has a nonzero width
            // jumps to the final frame, because the frame math depends on that width.
            titleView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (titleView.getMeasuredWidth() != 0) {
                        updateFrames();
                        showFinalFrame();
                        finish(callback);
                        // Removing the listener makes this run only once.
                        titleView.removeOnLayoutChangeListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void validate() {}

    enum BubblePos {
        ChatBubbleRight,
        ChatBubbleLeft,
        ChatBubbleCenter
    }
}
