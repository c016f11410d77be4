/*
 * Lays out a form field row on a RelativeLayout and gives subclasses shared building steps.
 * addTitle creates the left-aligned title, and it must run before addTopDivider, which anchors a
 * divider to the title's id. applyMargins sizes the row for a LinearLayout parent from the field's
 * padding and option flags. The constructor caches the screen density for dp-to-pixel conversion
 * and links the FormField back to this view. Subclasses decide how the field value is read and
 * written.
 */
package com.gardafen.members.sdk.views;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.FontFactory;

public abstract class BaseFieldView extends RelativeLayout implements FormFieldView {

    protected TextView  titleView;
    public ImageView iconView;
    protected View      dividerView;
    protected FormField field = null;
    protected MainActivity activity;
    /**
     * Display density is cached once in the constructor and multiplies dp-style padding values, so
     * 20 becomes 60 pixels at density 3.
     */
    protected float       density;



    public BaseFieldView(MainActivity activity, FormField field) {
        super(activity);
        this.density   = activity.getResources().getDisplayMetrics().density;
        this.activity  = activity;
        this.field     = field;
        // Back-reference so code holding only the FormField can reach this view; the field must be
        // non-null or this line throws.
        this.field.view = this;
    }



    private void applyTitleFont() {
        TextStyle.setFont(this.titleView, FontFactory.fieldBodyFont());
    }



    /**
     * Must run after addTitle, because it reads titleView's id and titleView is null until then.
     * ALIGN_BOTTOM lays the thin divider over the title's bottom edge rather than below it.
     */
    protected void addTopDivider() {
        this.dividerView = new View(this.activity);
        this.dividerView.setId(ViewIds.divider);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(Dimens.dividerHeight));
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.titleView.getId());
        this.dividerView.setLayoutParams(layoutParams);
        this.dividerView.setBackgroundColor(this.getResources().getColor(ColorRes.dividerColor));
        this.addView(this.dividerView);
    }



    protected void addTitle() {
        this.titleView = new TextView(this.activity);
        this.titleView.setMinimumHeight(this.activity.resolvePixelSize(Dimens.minRowHeight));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // An icon must already be added with its id set for LEFT_OF to keep the title clear of it.
        // Otherwise a fixed 20 dp right margin is reserved instead, e.g. 60 px at density 3.
        if (this.iconView != null) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, this.iconView.getId());
        }
        else {
            layoutParams.rightMargin = Math.round(20 * this.density);
        }
        int padding = this.getResources().getDimensionPixelSize(Dimens.textPadding);
        this.titleView.setPadding(padding, padding, padding, padding);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setId(ViewIds.title);
        this.titleView.setLayoutParams(layoutParams);
        this.applyTitleFont();
        this.titleView.setTextColor(Color.BLACK);

        this.titleView.setGravity(Gravity.CENTER_VERTICAL);

        // setLetterSpacing exists only from API level 21, so older devices keep default spacing.
        if ( Build.VERSION.SDK_INT >= 21 ) {
            this.titleView.setLetterSpacing(AppUtils.getScaledLetterSpacing(this.getContext()));
        }

        this.addView(this.titleView);
    }



    @Override
    public void reset() {
        // Only the title font is reapplied, which needs addTitle to have run; layout and margins
        // are left unchanged.
        this.applyTitleFont();
    }



    /**
     * Unlike addTopDivider, this divider gets no id or alignment rule, so the RelativeLayout
     * places it at its top-left unless its params are changed later.
     */
    protected void addBottomDivider() {
        View bottomDivider = new View(this.activity);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(Dimens.dividerHeight));
        bottomDivider.setLayoutParams(params);
        bottomDivider.setBackgroundColor(this.getResources().getColor(ColorRes.dividerColor));
        this.addView(bottomDivider);
    }



    protected void applyMargins() {
        // create custom margins for this field
        int standardPadding = this.getResources().getDimensionPixelSize(Dimens.standardPadding);
        // The divider height is subtracted so its thickness falls inside the field's bottom
        // padding. With padding.bottom 10, density 2 and a 1 px divider, the margin is 19 px.
        int bottomMargin    = Math.round(this.field.padding.bottom * this.density) - this.getResources().getDimensionPixelSize(Dimens.dividerHeight);
        // Indented fields get twice the standard side padding; footers then override this to zero.
        int sidePadding     = this.field.params.contains("TDFieldOptionIndent") ? standardPadding * 2 : standardPadding;

        if(this.field.isFooter()) {
            sidePadding = 0;
        }

        // Conditional-switch dropdown rows get a fixed dropdown spacing below, and above only when
        // flagged as first. This writes field.topMargin back into the model, and the margin call
        // below then adds it to the scaled top padding.
        if(this.field.params.contains("TDFieldOptionDropdownConditionalSwitch")) {
            if (!this.field.params.contains("TDFieldOptionDropdownFirst")) {
                this.field.topMargin = 0;
            } else {
                this.field.topMargin = this.getResources().getDimensionPixelSize(Dimens.dropdownMargin);
            }
            bottomMargin = this.getResources().getDimensionPixelSize(Dimens.dropdownMargin);
        }

        // These are LinearLayout params, so the margins take effect only when this row sits in a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(sidePadding + Math.round(this.field.padding.left * this.density),
                                       Math.round(this.field.padding.top * this.density) + this.field.topMargin,
                                       sidePadding + Math.round(this.field.padding.right * this.density),
                                       bottomMargin);
        this.setLayoutParams(layoutParams);
    }



    @Override
    public int getBottomMargin() {
        // Only a row flagged as last gets extra space beneath it; every other row reports zero.
        if(this.field.params.contains("TDFieldOptionIsLast")) {
            return this.getResources().getDimensionPixelSize(Dimens.lastItemBottomMargin);
        }
        return 0;
    }



    @Override
    public FormField getField() {
        return this.field;
    }



    /**
     * Subclasses define how the value is read from and written to their own widgets.
     */
    @Override
    public abstract Object getFieldValue();
    @Override
    public abstract void   setFieldValue(Object value);
}
