package com.gardafen.members.sdk.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.ChatController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.ScreenParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class used for rendering the suggestions chips in the ChatBubble.
 */
public final class SuggestionChipsView extends FrameLayout implements FormFieldView {

    /**
     * Form field to be modeled by the UI.
     */
    private FormField field;

    /**
     * States of the chips, by chip text view.
     */
    private HashMap<TextView, ChipState> chipStates = new HashMap<TextView, ChipState>();

    /**
     * Reusable rectangle for rendering the chips.
     */
    private RectF tmpRect = new RectF();

    /**
     * Vertical and horizontal padding used for chips.
     */
    private int paddingH, paddingV;

    /**
     * Spacing between chips.
     */
    private int spacing;

    /**
     * Stroke width for rendering chips. (Makes color to darken to the inside).
     */
    private float strokeWidth;

    /**
     * Whether a chip has been activated and chips can't be activated again.
     */
    private boolean busy;

    /**
     * Screen controller to handle actions triggered by the chips.
     */
    private ScreenController controller;

    /**
     * Context of the parent view.
     */
    private Context context;

    /**
     * Layout params for the view.
     */
    private LinearLayout.LayoutParams chipLayoutParams;

    /**
     * Creates the suggestion chips view.
     *
     * @param context   Rendering context.
     * @param field     Form field to be modeled by the form field view.
     * @param controller Screen controller to handle actions triggered by the chips.
     */
    public SuggestionChipsView(Context context, FormField field, ScreenController controller) {

        super(context);
        setWillNotDraw(false);
        this.context = context;
        this.field = field;
        // The field is linked to this view before the chips are added and the fade-in starts.
        field.view = this;
        this.controller = controller;

        // Setup dimensions.
        initDimensions();

        // Set view layout params.
        chipLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        applyMargins();

        // Setup chips.
        addChipsFromOptions();

        // Start fade_in animation.
        startFadeIn();
    }

    /**
     * Adds a chip from the given json.
     *
     * @param optionJson JSON for the chip response.
     */
    private void addChip(JSONObject optionJson) {

        // Create text view.
        int textColor = ColorUtils.getColorByName(context, field.color);
        TextView textView = new TextView(context);
        textView.setTextColor(textColor);
        // Each chip starts fully transparent; the fade-in animation raises the text alpha together
        // with the paint alpha.
        textView.setAlpha(0);
        TextStyle.setFont(textView, FontFactory.regularFont());
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText(optionJson.optString("title"));
        addView(textView);

        // Set click listener.
        textView.setOnClickListener(v -> onChipClicked(textView, v));

        // Set tap listener.
        textView.setOnTouchListener((view, event) ->
                onChipTouch(textView, textColor, view, event));

        // Create and link chip state.
        FieldAction action = ScreenParser.parseAction(
                optionJson.optJSONObject("action"));
        ChipState state = new ChipState(action, textColor);
        chipStates.put(textView, state);
    }

    /**
     * Applies the suggestion chips margins and layout params.
     * The margins of the ChatBubble are used as base values and the
     * {@link FormField#padding} property of the
     * FormField object of this to complete the margin.
     */
    private void applyMargins() {
        if (field != null && chipLayoutParams != null) {
            int topMargin = field.topMargin;
            // The left margin lines the chips up with the bubble text: two icon margins plus the
            // icon size.
            int leftMargin = ChatBubble.getIconMargin() * 2 + ChatBubble.getIconSize();
            int rightMargin = ChatBubble.getMarginH();
            chipLayoutParams.setMargins(
                    leftMargin + Math.round(field.padding.left * SdkState.baseFontSize),
                    topMargin + Math.round(field.padding.top * SdkState.baseFontSize),
                    rightMargin + Math.round(field.padding.right * SdkState.baseFontSize),
                    Math.round(field.padding.bottom * SdkState.baseFontSize));
            setLayoutParams(chipLayoutParams);
        }
    }

    /**
     * Routine called when the user taps on a chip.
     *
     * @param textView Target view that has been tapped.
     * @param view     Whole view clicked.
     */
    private void onChipClicked(TextView textView, View view) {
        if (busy) return;
        activateChip(textView);
    }

    /**
     * Routine called when the user process a touch event in the view.
     *
     * @param target    Text view of the chip that has been touched.
     * @param textColor Color of the chip.
     * @param view      The view the touch event has been dispatched to.
     * @param event     The MotionEvent object containing full information about the event.
     * @return Always false, so the event is not consumed.
     */
    private boolean onChipTouch(TextView target, int textColor, View view, MotionEvent event) {
        ChipState state = chipStates.get(target);
        // Touches on unknown chips or while busy are ignored, so a locked chip set keeps its look.
        if (state == null || busy) return false;
        // Down and move show the pressed colors (filled background, white text); any other action,
        // such as up or cancel, restores the normal colors.
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE) {
            state.fillPaint.setColor(textColor);
            target.setTextColor(Color.WHITE);
        } else {
            state.fillPaint.setColor(Color.WHITE);
            target.setTextColor(textColor);
        }
        invalidate();
        return false;
    }

    /**
     * Routine called when the appear animation gets updated.
     *
     * @param animator Animator object.
     */
    private void onFadeInUpdate(ValueAnimator animator) {
        int alpha = (int) animator.getAnimatedValue();
        for (TextView view : chipStates.keySet()) {
            ChipState state = chipStates.get(view);
            state.fillPaint.setAlpha(alpha);
            state.borderPaint.setAlpha(alpha);
            // Text alpha uses the animated fraction (0 to 1), while the paints use the animated
            // int value (0 to 255).
            view.setAlpha(animator.getAnimatedFraction());
        }
        invalidate();
    }

    /**
     * Routine called when the highlight animation gets updated.
     *
     * @param animation Animator object.
     */
    private void onHighlightUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        for (TextView view : chipStates.keySet()) {
            ChipState state = chipStates.get(view);
            // The highlighted chip fills from white to its own color; every other chip fades its
            // border out, 255 at fraction 0 down to 0 at fraction 1.
            if (state.highlighted) {
                int cResult = androidx.core.graphics.ColorUtils.blendARGB(
                        Color.WHITE,
                        state.color,
                        fraction);
                state.fillPaint.setColor(cResult);
            } else {
                int alpha = Math.round(255 * (1 - fraction));
                state.borderPaint.setAlpha(alpha);
            }
        }
        invalidate();
    }

    /**
     * Starts an early fade in animation before the view is rendered on first layout.
     */
    private void startFadeIn() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 255);
        animator.setDuration(750);
        // The short delay lets the first layout finish before the chips begin to appear.
        animator.setStartDelay(60);
        animator.addUpdateListener(a -> onFadeInUpdate(a));
        animator.start();
    }

    /**
     * Activates a chip.
     *
     * @param textView Text view of the chip to activate.
     */
    private void activateChip(TextView textView) {

        ChipState state = chipStates.get(textView);
        boolean highlight = true;

        // A chip with no action is only highlighted.
        if (state.action != null) {

            // Lock the chips if the action activates the chip.
            busy = state.action.preNavigation.contains("TDActionNavActivateSuggestionChip");

            // An action highlights the chip only when it asks for it; a chip with no action is
            // always highlighted.
            highlight = state.action.preNavigation.contains("TDActionNavHighlightSuggestionChip");

            // If controller is a chat controller, create a placeholder bubble.
            if (controller instanceof ChatController && state.action.preNavigation.contains("TDActionNavShowPlaceholderBubble")) {
                ChatController chatController = (ChatController)controller;
                chatController.createResponseBubble();
                chatController.scrollToBottomDeferred();
            }

            // Handle action.
            controller.handleAction(state.action, null);
        }

        if (highlight) {
            // Mark the chip as highlighted.
            state.highlighted = true;
            startHighlight(textView);
        }
    }

    /**
     * Adds the given options as chips to the view.
     */
    private void addChipsFromOptions() {
        Object value = AppUtils.getFieldDataValue(field, "options");
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                addChip(array.optJSONObject(i));
            }
        }
    }

    /**
     * Initializes chip dimensions based on the base font size.
     */
    private void initDimensions() {
        paddingH = Math.round(17 * SdkState.baseFontSize);
        paddingV = Math.round(10 * SdkState.baseFontSize);
        spacing = Math.round(10 * SdkState.baseFontSize);
        strokeWidth = 1 * SdkState.baseFontSize;
    }

    /**
     * Tries to simulate a tap of a chip.
     *
     * @param label The label of the chip to select.
     * @return True if the chip tap has been simulated.
     */
    public boolean selectChip(String label) {
        if (busy) return false;
        // busy is set before the match is searched, so the chips stay locked even when no label
        // matches; activateChip can then override it from the action.
        busy = true;
        for (TextView textView : chipStates.keySet()) {
            // The label match ignores case; the first matching chip wins and the others are not
            // checked.
            if (textView.getText().toString().toLowerCase().equals(label.toLowerCase())) {
                activateChip(textView);
                return true;
            }
        }
        // With no match, all borders still fade out and no chip is filled.
        startHighlight(null);
        return false;
    }

    /**
     * Recomputes the chip dimensions.
     */
    @Override
    public void reset() {
        // Setup dimensions.
        initDimensions();
    }

    /**
     * Gets the bottom margin of the chips view.
     */
    @Override
    public int getBottomMargin() {
        return getResources().getDimensionPixelSize(Dimens.chipsBottomMargin);
    }

    /**
     * Gets the field to be modeled by the chips view.
     */
    @Override
    public FormField getField() {
        return field;
    }

    /**
     * Routine used for rendering the chip container and borders.
     *
     * @param canvas Canvas used for rendering the container and borders.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius = ChatBubble.getCornerRadius();
        float border = strokeWidth / 2;
        for (TextView view : chipStates.keySet()) {
            ChipState state = chipStates.get(view);
            tmpRect.set(
                    state.bounds.left + border,
                    state.bounds.top + border,
                    state.bounds.right - border,
                    state.bounds.bottom - border);
            canvas.drawRoundRect(tmpRect, radius, radius, state.fillPaint);
            // Borders that have faded out fully are skipped.
            if (state.borderPaint.getAlpha() > 0) {
                canvas.drawRoundRect(tmpRect, radius, radius, state.borderPaint);
            }
        }
    }

    /**
     * Routine used for laying out the chips at their measured bounds.
     *
     * @param changed Whether the layout changed.
     * @param l       Left position of this view.
     * @param t       Top position of this view.
     * @param r       Right position of this view.
     * @param b       Bottom position of this view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Chips are placed on every layout, at the bounds computed in onMeasure.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ChipState state = chipStates.get(child);
            child.layout(
                    state.bounds.left,
                    state.bounds.top,
                    state.bounds.right,
                    state.bounds.bottom);
        }
    }

    /**
     * Routine used for measuring the chips and wrapping them into rows.
     *
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with View.MeasureSpec.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with View.MeasureSpec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxW = MeasureSpec.getSize(widthMeasureSpec);
        int childX = 0;
        int childY = 0;
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ChipState state = chipStates.get(child);
            // The bounds are written before the overflow check; when the chip wraps, the loop runs
            // again for the same chip and overwrites them on the new row.
            state.bounds.set(
                    childX,
                    childY,
                    childX + child.getMeasuredWidth(),
                    childY + child.getMeasuredHeight());
            childX += child.getMeasuredWidth();
            // The first chip is never wrapped, so a chip wider than the row stays on row 0 and
            // overflows; a wrapped chip starts its new row at x 0, so it cannot wrap twice.
            if (i != 0 && childX > maxW) {
                // Move to the next row and measure the same chip again.
                childX = 0;
                // The row height uses the previous chip only, which assumes all chips on a row
                // have the same height.
                childY += getChildAt(i - 1).getMeasuredHeight() + spacing;
                i--;
            } else {
                childX += spacing;
            }
            // The height ends at the bottom of the last chip; with no chips it is 0.
            h = childY + child.getMeasuredHeight();
        }
        setMeasuredDimension(maxW, h);
    }

    /**
     * Highlights the target chip and fades out the borders of the other chips.
     *
     * @param target Chip to highlight, or null.
     */
    public void startHighlight(TextView target) {

        // Manually set color if any.
        if (target != null) target.setTextColor(Color.WHITE);

        // Setup animator for border alpha.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(250);
        animator.addUpdateListener(a -> onHighlightUpdate(a));
        animator.start();
    }

    /**
     * Gets the current form field value.
     *
     * @return Always null.
     */
    @Override
    public Object getFieldValue() {
        return null;
    }

    /**
     * Routine for setting the form field value. Chips keep no value.
     *
     * @param value Value to be set for the form field
     */
    @Override
    public void setFieldValue(Object value) {
    }

    /**
     * Routine for form field validation. Chips have nothing to validate.
     */
    @Override
    public void validate() {
    }

    /**
     * State of a single chip.
     */
    private class ChipState {

        /**
         * Paint used to render the fill of the chip.
         */
        Paint fillPaint;

        /**
         * Paint used to render the border of the chip.
         */
        Paint borderPaint;

        /**
         * Action triggered by the chip.
         */
        FieldAction action;

        /**
         * Whether the chip has been highlighted.
         */
        boolean highlighted;

        /**
         * Color of this chip.
         */
        int color;

        /**
         * Bounds of the rectangle.
         */
        Rect bounds = new Rect();

        /**
         * Creates an instance of the Chip model.
         */
        public ChipState(FieldAction action, int color) {
            this.action = action;
            this.color = color;
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(Color.WHITE);
            fillPaint.setAlpha(0);
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(color);
            borderPaint.setStyle(Paint.Style.STROKE);
            // The stroke width is read from the outer view at creation time, so chips keep their
            // width even if reset changes the dimensions later.
            borderPaint.setStrokeWidth(strokeWidth);
            // Both paints start at alpha 0 and become visible only through the fade-in animation.
            borderPaint.setAlpha(0);
        }
    }
}
