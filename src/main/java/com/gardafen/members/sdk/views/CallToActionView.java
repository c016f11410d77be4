package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;

/**
 * Call to action view.
 * This view is like a button and shares some properties with other button views,
 * and its border can be joined to adjacent call to action views.
 */
public final class CallToActionView extends FormButtonView
{
    /**
     * Border path for the container border.
     */
    private Path borderPath;

    /**
     * Paint used for the container border.
     */
    private Paint borderPaint = new Paint();

    /**
     * Form field modeled by the view.
     */
    private FormField field;

    /**
     * Computed corner radius for the control.
     */
    private float cornerRadius;

    /**
     * Effective border width for rendering the view container.
     */
    private float strokeWidth;

    /**
     * Internal label for the view secondary label.
     */
    private TextView labelView;

    /**
     * Legend built from the first field option, if any.
     */
    private TextView optionView;

    /**
     * Computed text color for the control.
     */
    private int textColor = Color.BLACK;

    /**
     * Width of the control (Once measured).
     */
    private int measuredWidth;

    /**
     * Height of the control (Once measured).
     */
    private int measuredHeight;

    /**
     * The call to action is joined to the call to action above it.
     */
    private boolean joinedTop;

    /**
     * The call to action is joined to the call to action below it.
     */
    private boolean joinedBottom;
    

    /**
     * Creates an instance of CallToActionView class.
     *
     * @param context   View Context.
     * @param field     View Model.
     */
    public CallToActionView(Context context, FormField field)
    {
        super(context, field);
        this.field = field;
        setWillNotDraw(false);
        // The view is still built when the field is null, but it then gets no border color,
        // margins, text or joining; onDraw still strokes a path with the default paint.
        if (field == null) return;

        int borderWidth = getResources().getDimensionPixelSize(Dimens.fieldBorderWidth);
        int marginH = getResources().getDimensionPixelSize(Dimens.fieldMarginH);
        // Footer calls to action span the full width, so the horizontal field margin is dropped.
        if (field.isFooter()) marginH = 0;

        // Setup background and border.
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.MITER);

        if (field.color.isEmpty())
        {
            borderPaint.setColor(0xffa9a9a9);
        }
        else
        {
            borderPaint.setColor(ColorUtils.getColorByName(context, field.color));
        }

        // Set margins.
        containerParams.setMargins(
                marginH + Math.round(field.padding.left * SdkState.baseFontSize),
                -borderWidth + field.topMargin + Math.round(field.padding.top * SdkState.baseFontSize),
                marginH + Math.round(field.padding.right * SdkState.baseFontSize),
                Math.round(field.padding.bottom * SdkState.baseFontSize));
        setLayoutParams(containerParams);

        // Set text properties.
        if (!field.textColor.isEmpty())
        {
            textColor = ColorUtils.getColorByName(context, field.textColor);
        }
        if (!field.title.isEmpty())
        {
            label.setText(field.title);
            label.setTextColor(textColor);
            updateFont();
            if (SdkState.started) setContentDescription(
                    "_CallToActionButton_" +
                            field.name + "|" +
                            field.title.toUpperCase());
        }

        // Update icon color.
        if (field.textColor.isEmpty())
        {
            icon.setColorFilter(ColorUtils.getColorByName(context, "lightGray"));
        }
        else
        {
            icon.setColorFilter(ColorUtils.getColorByName(context, field.textColor));
        }

        // Adjust the call to action view to join to a call to action predecessor.
        Pair<FormField, View> pair = AppUtils.getPreviousFieldAndView(field);
        // Joining is set on both sides: the predecessor loses its bottom corners and this view
        // loses its top corners, so the two borders read as one shape.
        if (canJoin(pair.first, pair.second))
        {
            ((CallToActionView)pair.second).setJoinedBottom();
            setJoinedTop();
        }

        // Set option legend if any.
        if (field.options.size() > 0)
        {
            FieldOption opt = field.options.get(0);
            // An option with empty text adds no legend; returning here is only correct while this
            // stays the last step of the constructor.
            if (opt.text.isEmpty()) return;
            optionView = new TextView(context);
            optionView.setBackgroundColor(0x00000000);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The legend sits to the left of the icon, 10 base font units away from it.
            labelParams.rightMargin = Math.round(SdkState.baseFontSize * 10);
            labelParams.addRule(RelativeLayout.LEFT_OF, icon.getId());
            optionView.setLayoutParams(labelParams);
            optionView.setText(opt.text);
            optionView.setTextColor(getResources().getColor(ColorRes.optionTextColor));
            // The fonts are applied again so the new legend gets the bold body font; updateFont
            // skips any view that is still null.
            updateFont();
            addView(optionView);
        }
    }

    /**
     * Updates view containers and views fonts.
     */
    private void updateFont()
    {
        if (labelView != null) TextStyle.setFont(labelView, FontFactory.fieldBodyFont());
        if (label != null) TextStyle.setFont(label, FontFactory.fieldBodyFont());
        if (optionView != null) TextStyle.setFont(optionView, FontFactory.fieldBodyFont().inBold());
    }

    /**
     * Initializes the border path used for rendering the control
     * container, according to the size of the control and if it
     * is joined to adjacent controls.
     */
    private void updateBorderPath()
    {
        // The path is inset by half the stroke width, so the whole stroke stays inside the view
        // bounds.
        float halfStroke = strokeWidth / 2;

        if (joinedTop)
        {
            borderPath = FormFieldView.createBottomRoundedPath(
                    measuredWidth,
                    measuredHeight,
                    SdkState.baseFontSize / 2,
                    cornerRadius);

            // When joined on both sides, the square path replaces the bottom-rounded path built
            // above, so the middle view of a run has no rounded corners.
            if (joinedBottom)
            {
                borderPath = FormFieldView.createSquarePath(
                        measuredWidth,
                        measuredHeight,
                        halfStroke);
            }
        }
        else
        {
            // Only the first view of a joined run keeps rounded top corners.
            if (joinedBottom)
            {
                borderPath = FormFieldView.createTopRoundedPath(
                        measuredWidth,
                        measuredHeight,
                        halfStroke,
                        cornerRadius);
            }
            else
            {
                borderPath = FormFieldView.createRoundedPath(
                        measuredWidth,
                        measuredHeight,
                        halfStroke,
                        cornerRadius);
            }
        }
    }

    /**
     * Sets this control to be joined to the one at the bottom of it.
     */
    private void setJoinedBottom()
    {
        joinedBottom = true;
        updateBackground();
    }

    /**
     * Sets this control to be joined to the one at the top of it.
     */
    private void setJoinedTop()
    {
        joinedTop = true;
        updateBackground();
    }

    /**
     * Updates the background of the control.
     */
    private void updateBackground()
    {
        setBackgroundResource(DrawableRes.joinedFieldBackground);
    }

    /**
     * Checks if this call to action button can be joined to the given predecessor.
     *
     * @param field The predecessor field.
     * @param view  The view of the predecessor field.
     * @return True whether the call to action can be joined to the given predecessor.
     */
    private boolean canJoin(FormField field, View view)
    {
        // A predecessor marked as the last field ends a run, so the next call to action starts a
        // new bordered group.
        return view instanceof CallToActionView &&
                !field.params.contains("TDFieldOptionIsLast");
    }

    /**
     * Resets the UI of the button and clears the spinner background.
     */
    @Override
    public void onDismissed()
    {
        super.onDismissed();
        spinner.setBackgroundColor(0x00000000);
    }

    /**
     * Reapplies the fonts of the view.
     */
    @Override
    public void reset()
    {
        updateFont();
    }

    /**
     * Gets the bottom margin of the field, which only applies when
     * this is the last field in the screen.
     */
    @Override
    public int getBottomMargin()
    {
        // Only the last field of a screen adds a bottom margin; every other call to action returns
        // 0 so joined views stay flush.
        if (field.params.contains("TDFieldOptionIsLast"))
        {
            return getResources().getDimensionPixelSize(Dimens.lastFieldBottomMargin);
        }
        return 0;
    }

    /**
     * Overridden routine used for rendering the call to action view border path.
     *
     * @param canvas Drawing canvas used for rendering the view border path.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // The path is built lazily on the first draw after onMeasure clears it, so it always
        // matches the current size and join state.
        if (borderPath == null) updateBorderPath();
        canvas.drawPath(borderPath, borderPaint);
    }

    /**
     * Overridden routine used for size measuring and initializing view properties.
     *
     * @param widthMeasureSpec  Width measure spec used to measure the view.
     * @param heightMeasureSpec Height measure spec used to measure the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stroke width, corner radius and the path are recomputed only when the measured size
        // changes, which avoids rebuilding the path on every layout pass.
        if (measuredWidth != getMeasuredWidth() ||
            measuredHeight != getMeasuredHeight())
        {
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            strokeWidth = getResources().getDimensionPixelSize(Dimens.fieldBorderWidth);
            borderPaint.setStrokeWidth(strokeWidth);
            // The corner radius is 8 base font units; with a base font size of 2 px that gives 16
            // px.
            cornerRadius = SdkState.baseFontSize * 8;
            borderPath = null;
        }
    }

    /**
     * Sets the text of another label inside the call to action button.
     *
     * @param value Text to be set.
     * @param color Text color.
     * @param isCurrentValue True to show the text in bold, otherwise it is shown in light.
     */
    public void setLabel(String value, int color, boolean isCurrentValue)
    {
        // The secondary label is created once, on the first call, and then reused; later calls
        // only change its text, color and weight.
        if (labelView == null)
        {
            labelView = new TextView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            if (icon != null)
            {
                params.addRule(RelativeLayout.LEFT_OF, icon.getId());
            }
            // The 10 dp right margin is converted to pixels through the display density; a density
            // of 3 gives 30 px.
            int marginH = Math.round(getResources().getDisplayMetrics().density * 10);
            params.setMargins(0, 0, marginH, 0);
            labelView.setLayoutParams(params);
            addView(labelView);
            updateFont();
        }
        labelView.setText(value);
        labelView.setTextColor(color);
        TextStyle style = FontFactory.fieldBodyFont();
        if (isCurrentValue)
        {
            // Bold marks the current value and light marks a placeholder; the typeface is set
            // directly on the label, outside updateFont.
            labelView.setTypeface(style.inBold().getTypeface());
        }
        else
        {
            labelView.setTypeface(style.inLight().getTypeface());
        }
    }
}
