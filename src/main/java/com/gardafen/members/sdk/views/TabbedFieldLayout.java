/*
 * Lays out a centered horizontal row of tappable tabs, each an icon stacked above a title, from a
 * JSON description in the field's data. The constructor reads sizes and the tab list once. addTab
 * then builds each tab, with helpers that load, size and tint its icon. A tap hands the tab's url
 * to the screen controller. The field reports no value, and the remaining FormFieldView methods do
 * nothing.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.FontFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The `TabbedFieldLayout` class renders a row of icon-based tabs, each of which opens a URL
 * when clicked.
 */
public final class TabbedFieldLayout extends LinearLayout implements FormFieldView {
    private static final int UNSET = -1;
    private float density;
    private FormField field;
    private Context context;
    /**
     * Spacings are in dp and scaled by density when used; optInt reads a missing key as 0.
     */
    private int tabSpacing = UNSET;
    private int labelTopSpacing = UNSET;
    /**
     * Stays WRAP_CONTENT unless field_data gives tab_width in dp.
     */
    private int tabWidth = LayoutParams.WRAP_CONTENT;
    private ScreenController listener;

    /**
     * Creates an instance of the `TabbedFieldLayout` view.
     * @param context The current activity.
     * @param field The field metadata object.
     * @param eventListener The current screen controller.
     */
    public TabbedFieldLayout(Context context, FormField field,
                             ScreenController eventListener) {
        super(context);

        this.field = field;
        this.context = context;
        this.listener = eventListener;

        this.density = getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Row margins are the field padding in dp, with topMargin added in pixels after scaling.
        layoutParams.setMargins(
                Math.round(field.padding.left * density),
                Math.round(field.padding.top * density) + field.topMargin,
                Math.round(field.padding.right * density),
                Math.round(field.padding.bottom * density));
        setLayoutParams(layoutParams);

        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // Only a JSONObject under field_data builds tabs; anything else leaves the row empty.
        Object rawData = this.field.data.get("field_data");

        if (rawData != null && rawData instanceof JSONObject) {
            JSONObject data = (JSONObject) rawData;
            this.tabWidth = data.optInt("tab_width", LayoutParams.WRAP_CONTENT);
            this.tabSpacing = data.optInt("tab_spacing");
            this.labelTopSpacing = data.optInt("label_top_spacing");

            JSONArray tabs = data.optJSONArray("tabs");

            if (tabs != null) {
                for (int i = 0; i < tabs.length(); i++) {
                    this.addTab(tabs.optJSONObject(i));

                    // When we have 0 space between the items there's no spacing.
                    if (this.tabSpacing != 0 && i != tabs.length() - 1) {
                        // A spacer goes only between neighbors, so three tabs get two spacers.
                        this.addSpacer();
                    }
                }
            }
        }
    }

    /**
     * The spacer is tabSpacing dp wide and as tall as the row.
     */
    private void addSpacer() {
        View spacer = new View(this.context);
        spacer.setLayoutParams(new LayoutParams(
                Math.round(this.density * this.tabSpacing), LinearLayout.LayoutParams.MATCH_PARENT));
        this.addView(spacer);
    }

    private void addTab(final JSONObject tabData) {
        if (tabData == null) {
            return;
        }

        LinearLayout tab = new LinearLayout(this.context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // tab_width is in dp; an absent value keeps WRAP_CONTENT.
        tab.setLayoutParams(new LayoutParams(this.tabWidth == LayoutParams.WRAP_CONTENT
                ? LayoutParams.WRAP_CONTENT : Math.round(this.density * this.tabWidth),
                LayoutParams.WRAP_CONTENT));
        this.addView(tab);

        TextView tabLabel = new TextView(this.context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (this.labelTopSpacing != UNSET) {
            // The label sits this many dp below the icon, which is inserted above it later.
            layoutParams.topMargin = Math.round(this.density * this.labelTopSpacing);
        }
        tabLabel.setLayoutParams(layoutParams);
        tabLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        TextStyle labelFont = FontFactory.tagLabelFont();
        // The bold option switches the tag label font to its bold form.
        if (this.field.params.contains("TDFieldOptionBold")) {
            TextStyle.setFont(tabLabel, labelFont.inBold());
        } else {
            TextStyle.setFont(tabLabel, labelFont);
        }

        tabLabel.setText(tabData.optString("title"));
        // The label color is fixed, not taken from the field.
        tabLabel.setTextColor(0xff21213b);

        tab.addView(tabLabel);

        ImageView tabIcon = new ImageView(this.context);
        this.loadIcon(tabIcon, tabData.optString("icon"));
        this.setIconSize(tabIcon, tabData.optInt("icon_width"), tabData.optInt("icon_height"));
        this.tintIcon(tabIcon, tabData.optString("icon_tint"));
        // Index 0 puts the icon above the label that was added first.
        tab.addView(tabIcon, 0);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reads the url from this tab's own data; a missing url passes an empty
                // string.
                listener.navigateToUrl(tabData.optString("url"));
            }
        });
    }

    @Override
    public FormField getField() {
        return this.field;
    }

    @Override
    public Object getFieldValue() {
        return null;
    }

    @Override
    public void setFieldValue(Object fieldValue) {
        // no-op
    }

    @Override
    public void reset() {
        // no-op
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    private void loadIcon(ImageView imageView, String icon) {
        int resourceId = AppUtils.getDrawableIdByName(this.context, icon);

        // When the lookup gives 0, no image is set and the icon stays empty.
        if (resourceId != 0) {
            imageView.setImageResource(resourceId);
        }
    }

    private void setIconSize(ImageView imageView, int width, int height) {
        // A missing width or height, read as 0, keeps the default size. Otherwise both are dp
        // scaled by density, e.g. 24 × 24 at density 3 gives 72 × 72 px.
        if (width == 0 || height == 0) {
            return;
        }

        imageView.setLayoutParams(new LayoutParams(Math.round(width * this.density),
                Math.round(height * this.density)));
    }

    private void tintIcon(ImageView imageView, String tint) {
        // An empty tint leaves the icon's own colors.
        if (tint.isEmpty()) {
            return;
        }

        imageView.setColorFilter(ColorUtils.getColorByName(this.context, tint));
    }

    @Override
    public void validate() {
        // no-op
    }
}
