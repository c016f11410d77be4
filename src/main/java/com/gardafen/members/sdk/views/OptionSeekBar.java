/*
 * Turns a SeekBar into a stepped option picker: each field option sits at an evenly spaced step of
 * the progress range, and the view draws its own track, step dots, thumb and labels while the
 * platform drawable is hidden. The selection flag hasValue starts false only for the default-empty
 * option. It is set by touches, programmatic steps, accessibility actions, or an option flagged
 * selected during label drawing. Programmatic, accessibility and end-of-drag moves go through
 * selectStep, which snaps to the nearest step and animates there. getFieldValue maps progress back
 * to an option value, and the accessibility code announces the step and value itself.
 */
package com.gardafen.members.sdk.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.SdkState;

public final class OptionSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener, com.gardafen.members.sdk.utils.FormFieldView {
    Context context;
    com.gardafen.members.sdk.model.FormField field;
    private int horizontalPadding;
    private int thumbOffset;

    Paint grayPaint = new Paint();
    Paint fillPaint = new Paint();
    Paint whitePaint = new Paint();
    Paint accentPaint = new Paint();

    Paint strokePaint = new Paint();
    Paint trackPaint = new Paint();
    Paint labelPaint = new Paint();

    private LinearLayout.LayoutParams layoutParams;
    /**
     * True once a step is chosen. While false, no thumb or filled step dots are drawn, and
     * getFieldValue returns null.
     */
    boolean hasValue;
    /**
     * Progress distance between neighboring options, recomputed in the constructor from the option
     * count.
     */
    int stepSize = 33;
    int animationDuration = 400;
    /**
     * Set by lock and cleared when the user starts dragging; a locked bar draws a flat band in the
     * secondary color after the progress point.
     */
    boolean locked = false;

    private int topMargin;

    public OptionSeekBar(Context context, com.gardafen.members.sdk.model.FormField field) {
        super(context);

        this.context = context;
        this.field = field;

        this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        applyLayoutParams();
        applyPadding();
        applyThumbOffset();

        // Start out with no value selected when the field asks for it.
        if (field.params.contains("TDFieldOptionDefaultEmpty")) {
            hasValue = false;
        } else {
            hasValue = true;
        }

        // Add progress increments.
        stepSize = Math.round(this.getMax() / (field.options.size() == 1 ? 1 : field.options.size() - 1));
        // Keyboard moves then jump one step at a time.
        this.setKeyProgressIncrement(stepSize);

        // Callback handlers.
        this.setOnSeekBarChangeListener(this);

        // Hide everything in the base progress drawable.
        this.getProgressDrawable().setAlpha(0);

        applyColors();
    }

    /**
     * Places every label the way drawLabels does and checks the gaps. The first label must start
     * at least 5 px from the left edge, and each later one at least 10 px after the previous label
     * ends. The last must end at least 5 px before the width plus twice the side margin.
     */
    private boolean labelsFit() {
        // Returns true if all of the labels fit.
        final float barWidth = this.getWidth() - (this.horizontalPadding * 2);
        float[][] xPositions = new float[field.options.size()][2];

        // Center x and half width of every label.
        for (int i = 0; i < field.options.size(); i++) {
            FieldOption option = field.options.get(i);
            float xPos = this.thumbOffset
                    + (float)(((double)snapToStep(stepSize * i) / this.getMax()) * (double)barWidth)
                    + sideMargin();
            xPositions[i][0] = xPos;
            xPositions[i][1] = this.labelPaint.measureText(option.text) / 2; // half width.
        }

        // Check each label for overlaps.
        for (int i = 0; i < field.options.size() + 1; i++) {
            // Check the spacing of the first label w.r.t the left side.
            if (i == 0) {
                if (xPositions[i][0] - xPositions[i][1] - 5 < 0) {
                    return false;
                }
            }
            // The last label.
            else if (i == field.options.size()) {
                float distanceFromRight = (this.getWidth() + (sideMargin() * 2))
                        - (xPositions[field.options.size() - 1][0]
                        + xPositions[field.options.size() - 1][1]);

                if (distanceFromRight - 5 < 0) {
                    return false;
                }
            }
            // The rest of the labels.
            else {
                float left = xPositions[i][0] - xPositions[i][1];
                float distance = left - (xPositions[i - 1][0] + xPositions[i - 1][1]);

                if (distance - 10 < 0) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean hasSelection() {
        return this.hasValue;
    }

    /**
     * Rounds to the nearest multiple of stepSize: with step 33, 50 becomes 66 and 49 becomes 33.
     */
    private int snapToStep(int progress) {
        return (Math.round(progress / (float)this.stepSize ) * this.stepSize);
    }

    private void applyLayoutParams() {
        // Height follows SdkState.baseFontSize while the top margin follows currentFontSize; reset
        // calls this again so both pick up new values.
        this.layoutParams.height = Math.round(SdkState.baseFontSize * 32f);

        this.topMargin = Math.round(SdkState.currentFontSize * 20f);

        layoutParams.setMargins(this.sideMargin(), this.topMargin, this.sideMargin(), 0);
        setLayoutParams(this.layoutParams);
    }

    private void applyPadding() {
        this.horizontalPadding = Math.round(SdkState.baseFontSize * 16);
        this.setPadding(this.horizontalPadding, 0, this.horizontalPadding, 0);
    }

    private void updateLabelFont() {
        TextStyle.setFont(this.labelPaint, FontFactory.smallRegularFont());

        // Before the bar has a parent, only the base font is applied and no fitting is tried.
        if (this.getParent() == null) {
            return;
        }

        float fontSize = FontFactory.smallRegularFont().getSize();

        // Shrink the labels until they fit, but not below 15.
        while (!this.labelsFit() && !(fontSize <= 15)) {
            // Each pass re-measures all labels, so a 20 px font that first fits at 17 takes three
            // passes.
            fontSize -= 1;
            this.labelPaint.setTextSize(fontSize);
        }

        // Redraw the parent with the new label size.
        if (this.getParent() != null) {
            ((View) this.getParent()).invalidate();
        }
    }

    private void applyThumbOffset() {
        this.thumbOffset = Math.round(SdkState.baseFontSize * 16);
        this.setThumbOffset(this.thumbOffset);
    }

    private void applyStrokeWidth() {
        strokePaint.setStrokeWidth(SdkState.baseFontSize * 2f);
    }

    // Public API.
    public void animateToProgress(int val) {
        // Any programmatic move counts as a selection. A target of 99, the last step when stepSize
        // is 33, is raised to 100 so the bar reaches its end.
        this.hasValue = true;

        int from = this.getProgress();
        int to = (val == 99) ? 100 : val;
        int dist = (to - from) * (to - from < 0 ? -1 : 1);
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        // Duration is 400 ms per half step of distance, and stepSize / 2 uses integer division:
        // from 0 to 33 with step 33 it is 33 / 16 × 400 = 825 ms.
        animator.setDuration( (long)(((double)dist / (double)(this.stepSize / 2)) * animationDuration) );
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                OptionSeekBar.this.setProgress(animProgress);
            }
        });
        animator.start();
    }

    private void applyColors() {
        // Track, stroke, accent and label paints share the field's named color, falling back to
        // lightBlue. Gray, white and the secondary color serve the unfilled dots, the thumb body
        // and the locked state.
        String colorName = field.color != null && !field.color.isEmpty() ? field.color : "lightBlue";
        int color = ColorUtils.getColorByName(context, colorName);

        strokePaint.setStyle(Paint.Style.STROKE);
        this.applyStrokeWidth();
        strokePaint.setColor(color);
        strokePaint.setAntiAlias(true);

        accentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        accentPaint.setColor(color);
        accentPaint.setAntiAlias(true);

        grayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        grayPaint.setColor(ColorUtils.getColorByName(this.context, "gray"));
        grayPaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(ColorUtils.getSecondaryColor(this.context));
        fillPaint.setAntiAlias(true);

        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setColor(ColorUtils.getColorByName(this.context, "white"));
        whitePaint.setAntiAlias(true);

        trackPaint.setColor(color);
        trackPaint.setAntiAlias(true);

        labelPaint.setColor(color);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);

        this.updateLabelFont();
    }

    /**
     * Programmatic, accessibility and end-of-drag moves end here. The argument is a raw progress
     * value, not an option index, and is snapped before animating.
     */
    public void selectStep(int i) {
        this.animateToProgress(this.snapToStep(i));
    }

    @Override
    public void reset() {
        // Recomputes everything derived from SdkState font sizes; colors and stepSize are kept.
        this.applyLayoutParams();
        this.applyPadding();
        this.applyThumbOffset();
        this.applyStrokeWidth();
        this.updateLabelFont();
    }

    /**
     * Draws each option label centered on the same x position labelsFit measures, on the given
     * baseline y.
     */
    public void drawLabels(com.gardafen.members.sdk.model.FormField field, Canvas canvas, int y) {
        final float barWidth = this.getWidth() - (this.horizontalPadding * 2);

        for (int i = 0; i < field.options.size(); i++) {
            FieldOption option = field.options.get(i);

            float xPos = this.thumbOffset
                    + (float)(((double)snapToStep(stepSize * i) / this.getMax()) * (double)barWidth)
                    + sideMargin();

            canvas.drawText(option.text, xPos, y, labelPaint);

            // Allow option.selected to trigger a selection.
            if (option.selected && !hasValue) {
                // The first draw without a value starts the animation to a flagged option's step.
                // Clearing the flag stops later draws from selecting it again.
                hasValue = true;
                this.selectStep(i * stepSize);
                option.selected = false;
            }
        }
    }

    public boolean isInteractive() {
        return hasSelection() && !locked;
    }

    @Override
    public FormField getField() {
        return this.field;
    }

    // Public API.
    public int sideMargin() {
        return Math.round(SdkState.baseFontSize * 15f);
    }

    @Override
    public Object getFieldValue() {
        if (!hasValue) {
            return null;
        }

        if (this.field.options.size() > 0) {
            // Maps progress to an index with integer arithmetic. With 4 options, progress 66 gives
            // 4 × 66 / 100 = 2, progress 99 gives 3, and progress 100 gives 4, which lands in the
            // catch below.
            int index = Math.round(this.field.options.size() * this.getProgress() / this.getMax());
            try {
                return this.field.options.get(index).value;
            } catch (IndexOutOfBoundsException e) {
                // At the maximum progress the index runs past the end; use the last option value.
                return this.field.options.get(this.field.options.size() - 1).value;
            }
        } else {
            // With no options, the raw progress number is the value.
            return getProgress();
        }
    }

    @Override
    public void setFieldValue(Object object) {
        /* no-op */
    }

    public void setValue(int i) {
        this.selectStep(i);
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    public void lock() {
        this.locked = true;
    }

    @Override
    public void validate() {
        /* no-op */
    }

    // OnSeekBarChangeListener Methods
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the bar both selects and unlocks it.
        if (!hasValue) {
            hasValue = true;
        }

        locked = false;
    }

    /**
     * Releasing snaps to the nearest step, e.g. a drag ending at 50 animates to 66.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Make sure we snap to the correct step.
        selectStep(getProgress());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized(this) {
            int itemPosition;

            final float barWidth = this.getWidth() - (this.horizontalPadding * 2);
            // All radii derive from the view height, held in horizontalCenter: at 96 px the thumb
            // radius is 32, the step ring 19.2 and the dot 16.
            final int horizontalCenter = this.getHeight();

            float barCenterY = horizontalCenter / 2f;
            float stepDotRadius = horizontalCenter / 6f;
            float thumbCircleRadius = horizontalCenter / 3f;
            float fillHalfSize = (horizontalCenter / 5f);

            // Thumb x follows the exact progress, so it moves smoothly during the animation
            // instead of jumping between steps.
            itemPosition = this.thumbOffset + (int)(((double)this.getProgress() / this.getMax()) * (double)barWidth);

            // Width of the filled part of the track.
            float filledTrackX = this.getProgress() / 100f * barWidth;

            // Filled width treats progress as a percentage, so 66 fills 66% of barWidth. Unlocked,
            // a thick colored band runs up to that point and a thinner gray band after it. Locked,
            // only the part after it is drawn, in the secondary color.
            if (!locked) {
                // Filled part of the track.
                canvas.drawRect(this.getLeft(), (barCenterY - (SdkState.baseFontSize * 3f)),
                        this.getLeft() + filledTrackX,  barCenterY + SdkState.baseFontSize * 3f,
                        trackPaint);

                // Remaining part of the track.
                canvas.drawRect(this.getLeft() + filledTrackX, (barCenterY - (SdkState.baseFontSize * 1.5f)),
                        this.getRight() - (this.getThumbOffset() * 2), barCenterY + SdkState.baseFontSize * 1.5f,
                        grayPaint);
            } else {
                canvas.drawRect(this.getLeft() + filledTrackX, (barCenterY - (SdkState.baseFontSize * 3f)),
                        this.getRight() - (this.getThumbOffset() * 2), barCenterY + SdkState.baseFontSize * 1.5f,
                        fillPaint);
            }

            for (int i = 0; i < field.options.size(); i++) {
                int stepX = this.thumbOffset + (int)(((double)(stepSize * i) / this.getMax()) * (double)barWidth);
                // The step equal to the progress gets a ring and a dot, steps already passed get a
                // filled accent circle, and the rest a small gray dot; with no value, all steps
                // are gray.
                if (this.getProgress() == stepSize * i && hasValue) {
                    canvas.drawCircle(stepX, barCenterY, fillHalfSize, strokePaint);
                    canvas.drawCircle(stepX, barCenterY, stepDotRadius, accentPaint);
                } else {
                    if (this.getProgress() >= stepSize * i && hasValue) {
                        canvas.drawCircle(stepX, barCenterY, fillHalfSize, accentPaint);
                    } else {
                        canvas.drawCircle(stepX, barCenterY, stepDotRadius, grayPaint);
                    }
                }

                // Locked bars cover every step with a secondary-color circle drawn over the step
                // marks.
                if (locked) {
                    canvas.drawCircle(stepX, barCenterY, fillHalfSize, fillPaint);
                }
            }

            // Draw the thumb!
            if (hasValue) {
                // The thumb is a colored ring, then a white disc, then an accent dot, each painted
                // over the previous one.
                canvas.drawCircle(itemPosition, barCenterY, thumbCircleRadius, strokePaint);
                canvas.drawCircle(itemPosition, barCenterY, thumbCircleRadius, whitePaint);
                canvas.drawCircle(itemPosition, barCenterY, stepDotRadius, accentPaint);
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Scroll forward with no selection picks the first step. Otherwise each direction moves
        // one step from the current progress and snaps, e.g. backward from 33 goes to 0. The base
        // result is returned unchanged.
        boolean superResult = super.performAccessibilityAction(action, arguments);

        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                if (!hasSelection()) {
                    this.selectStep(0);
                } else {
                    this.selectStep(this.getProgress() + this.stepSize);
                }
                break;
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                this.selectStep(this.getProgress() - this.stepSize);
                break;
            default:
                break;
        }

        return superResult;
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // Selection and accessibility-focus events are replaced by a spoken announcement; other
        // events go to the base class.
        switch (eventType) {
            case AccessibilityEvent.TYPE_VIEW_SELECTED:
            case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:
                if (hasSelection()) {
                    String instruction = SdkState.baseHelper.getLocalizedString("Use volume keys to change selection.");

                    // The position is progress / stepSize, so 66 / 33 reads as option 3. The total
                    // is 100 / stepSize + 1, which is 4 when the step is 33.
                    int currPage = this.getProgress() / this.stepSize;
                    String selected = SdkState.baseHelper.getLocalizedString("Option %s of %s.", currPage + 1,
                            Math.round(100 / this.stepSize) + 1) + " ";

                    // Underscores in the value are read as spaces, e.g. "very_likely" becomes
                    // "very likely".
                    String value = SdkState.baseHelper.getLocalizedString("Value") + ": " + this.getFieldValue().toString()
                            .replaceAll("_", " ") + ". ";

                    this.announceForAccessibility(SdkState.baseHelper.getLocalizedString("Seekbar.") + " " + value + selected + instruction);
                } else {
                    String instruction = SdkState.baseHelper.getLocalizedString("Press volume up to make a selection.");

                    this.announceForAccessibility(SdkState.baseHelper.getLocalizedString("Seekbar.") + " "
                            + SdkState.baseHelper.getLocalizedString("No selection.") + " "
                            + instruction);
                }
                break;
            default:
                super.sendAccessibilityEvent(eventType);
                break;
        }
    }
}
