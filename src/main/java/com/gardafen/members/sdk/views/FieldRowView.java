/*
 * Builds one tappable menu-style row for a FormField: an optional tinted icon, a title, an
 * optional new-message badge, horizontal dividers, and a left accent bar that setActive shows to
 * mark the row as current. The constructor links the field back to this view through field.view
 * and sends taps to the field's clickActionListener. Row height and margins come from resources
 * and field padding scaled by SdkState.baseFontSize, and reset reads them again. While the SDK is
 * not started and a screen reader is on, focus events are replaced by a spoken announcement built
 * from the title, the badge count and the accent bar's visibility.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.accessibility.AccessibilityEvent;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.FormFieldView;

public final class FieldRowView extends RelativeLayout implements FormFieldView {

    /**
     * Layout params this row gives itself; updateMargins rewrites their height and margins in
     * place.
     */
    protected LinearLayout.LayoutParams params;
    private Context context;

    private ImageView icon;
    private TextView title;
    /**
     * Despite its name this holds the left accent bar, not a divider line; its visibility also
     * serves as the row's selected state for accessibility.
     */
    private View divider;
    /**
     * Null unless the field carries the new-message option.
     */
    private FieldTextView indicator;

    /**
     * Tint resolved once from field.color in the constructor and used for both the icon and the
     * accent bar.
     */
    private int color;
    /**
     * View id of the icon, or -1 when no icon was added; addTitle reads it to decide where the
     * title sits.
     */
    private int iconId = -1;

    private com.gardafen.members.sdk.model.FormField field;

    public FieldRowView(Context context, com.gardafen.members.sdk.model.FormField field) {
        super(context);

        this.context = context;
        this.field = field;
        // Back-reference so code holding the field can reach this row.
        this.field.view = this;
        this.color = ColorUtils.getColorByName(context, field.color);
        this.params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        updateMargins();
        this.setBackgroundResource(DrawableRes.rowBackground);

        addAccentBar();
        // addIcon must run before addTitle, because the title anchors to the right of iconId and
        // falls back to the side margin while it is still -1.
        addIcon();
        addTitle();
        addIndicator();
        // Every row gets this divider; only a row whose field has the is-last option also gets one
        // aligned to the bottom edge.
        addView(createDivider(10));
        if (field.params.contains("TDFieldOptionIsLast")) {
            addView(createDivider(RelativeLayout.ALIGN_PARENT_BOTTOM));
        }

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (FieldRowView.this.field.clickActionListener != null)
                    FieldRowView.this.field.clickActionListener.bind(field);
            }
        });
    }

    private void updateMargins() {
        // Height is a fixed resource value, while margins are field.padding in units of
        // SdkState.baseFontSize; for example, padding.left 1.5 with baseFontSize 16 gives 24 px.
        // The top margin also adds field.topMargin as raw pixels.
        params.height = getResources().getDimensionPixelSize(Dimens.rowHeight);
        params.setMargins(
                Math.round(field.padding.left * SdkState.baseFontSize),
                Math.round(field.padding.top * SdkState.baseFontSize) + field.topMargin,
                Math.round(field.padding.right * SdkState.baseFontSize),
                Math.round(field.padding.bottom * SdkState.baseFontSize));

        this.setLayoutParams(params);

    }

    /**
     * location is a RelativeLayout rule verb passed straight to addRule; the line spans the row's
     * width, inset by the side margin on both ends.
     */
    private View createDivider(int location) {

        View divident = new View(context);
        divident.setBackgroundColor(getResources().getColor(ColorRes.divider));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(Dimens.dividerThickness));
        params.leftMargin = getResources().getDimensionPixelSize(Dimens.rowSideMargin);
        params.rightMargin = getResources().getDimensionPixelSize(Dimens.rowSideMargin);
        params.addRule(location);
        divident.setLayoutParams(params);

        return divident;
    }

    private void addIcon() {
        int drawableId = AppUtils.getDrawableIdByName(context,field.image);
        // A result of 0 means no drawable matched field.image, so no icon is added and iconId
        // stays -1.
        if (drawableId == 0)
            return;

        icon = new ImageView(context);
        icon.setImageResource(drawableId);
        icon.setColorFilter(color);

        // 25 dp converted to pixels; for example, density 2.0 gives a 50 px square.
        int size = Math.round( 25 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = getResources().getDimensionPixelSize(Dimens.rowSideMargin);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        icon.setLayoutParams(params);
        iconId = View.generateViewId();
        icon.setId(iconId);
        addView(icon);
    }

    private void addTitle() {
        title = new TextView(context);

        if (field.params.contains("TDFieldOptionCapitalizeCharacters")) {
            title.setText(field.title.toUpperCase());
        } else {
            title.setText(field.title);
        }

        applyTitleFont();
        title.setTextColor(Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // With an icon, the title sits 12 dp to its right; without one, it keeps the standard side
        // margin from the left edge.
        if (iconId != -1) {
            params.leftMargin = Math.round(12 *  getResources().getDisplayMetrics().density);
            params.addRule(RelativeLayout.RIGHT_OF, iconId);
        } else {
            params.leftMargin = getResources().getDimensionPixelSize(Dimens.rowSideMargin);
        }
        title.setLayoutParams(params);

        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            title.setLetterSpacing(AppUtils.getScaledLetterSpacing(getContext()));
        }

        addView(title);
    }

    private void addAccentBar() {
        divider = new View(context);

        int thickness = getResources().getDimensionPixelSize(Dimens.accentBarWidth);
        LayoutParams params = new LayoutParams(thickness, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Inset top and bottom by the divider thickness so the bar stops short of the row's
        // dividers.
        params.topMargin = getResources().getDimensionPixelSize(Dimens.dividerThickness);
        params.bottomMargin = getResources().getDimensionPixelSize(Dimens.dividerThickness);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(color);
        // INVISIBLE keeps its layout space; setActive toggles it and sendAccessibilityEvent reads
        // it.
        divider.setVisibility(View.INVISIBLE);

        addView(divider);
    }

    private void addIndicator() {
        if (!field.params.contains("TDFieldOptionNewMessageIndicator"))
            return;

        indicator = new FieldTextView(context);
        int indicatorSize = getResources().getDimensionPixelSize(Dimens.indicatorSize);
        LayoutParams params = new LayoutParams(indicatorSize, indicatorSize);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        params.rightMargin = getResources().getDimensionPixelSize(Dimens.indicatorEndMargin);
        indicator.setLayoutParams(params);
        indicator.setBackgroundResource(DrawableRes.indicatorBackground);
        // Starts hidden; callers reach it through getNewMessageIndicator to set the count and
        // visibility.
        indicator.setVisibility(View.GONE);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator);
    }

    private void applyTitleFont() {
        TextStyle.setFont(title, FontFactory.smallMediumFont());
    }

    @Override
    public void reset() {
        // Reapplies the font and margins so changes to SdkState.baseFontSize or field padding made
        // after construction take effect.
        applyTitleFont();
        updateMargins();
    }

    @Override
    public void validate() {

    }


    @Override
    public FormField getField() {
        return field;
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public Object getFieldValue() {
        return null;
    }

    @Override
    public void setFieldValue(Object fvalue) {

    }

    public FieldTextView getNewMessageIndicator() {
        // Returns null when the field lacks the new-message option.
        return indicator;
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {

        // On accessibility focus, while the SDK is not started, a custom announcement replaces the
        // default event. In every other case the event is passed on unchanged.
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && SdkState.isScreenReaderOn()) {

            if (!SdkState.started) {

                if (!SdkState.started && SdkState.isScreenReaderOn()) {

                    String titleText = field.title.toUpperCase();

                    String unreadMessages = "";
                    // The count is spoken only when the badge's content description contains
                    // "unread"; its text must then be a plain integer for Integer.parseInt.
                    if (indicator != null && indicator.getContentDescription() != null
                            && indicator.getContentDescription().toString().contains("unread")) {

                        int unread = Integer.parseInt(indicator.getText().toString());

                        // Counts below 2, including 0, use the singular phrase; for example, 3
                        // selects the plural string formatted with 3.
                        if (unread < 2) {
                            unreadMessages = "\n" + SdkState.baseHelper.getLocalizedString("1 unread message.") + " ";
                        } else {
                            unreadMessages = "\n" + SdkState.baseHelper.getLocalizedString("%s unread messages.", unread) + " ";
                        }

                    }

                    String announcement;

                    // A visible accent bar means the row is active, so the announcement adds
                    // "Selected." and offers a return instead of activation.
                    if (divider.getVisibility() == View.VISIBLE) {

                        announcement = SdkState.baseHelper.getLocalizedString("%s button.", titleText) + " "
                                + SdkState.baseHelper.getLocalizedString("Selected.") + " "
                                + unreadMessages
                                + SdkState.baseHelper.getLocalizedString("Double tap to return.");

                    } else {
                        announcement = SdkState.baseHelper.getLocalizedString("%s button.", titleText) + " "
                                + unreadMessages
                                + SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                    }

                    announceForAccessibility(announcement);
                }
                // Returning here suppresses the default focus event that super would otherwise
                // send.
                return;

            }

        }

        super.sendAccessibilityEvent(eventType);
    }

    public void setActive(boolean active) {
        // A visible bar marks the row active; INVISIBLE keeps the title and icon from shifting
        // when it is turned off.
        divider.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }
}
