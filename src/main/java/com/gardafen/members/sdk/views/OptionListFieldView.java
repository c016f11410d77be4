/*
 * Builds a vertical list of option rows from a FormField: an optional title, then one
 * BulletLinkView per option, each wired to the ScreenController. Each row is styled by the field's
 * bold, numbering and colour flags. Margins come from the field's padding scaled by the SDK base
 * font size. reset walks the child views again to restore fonts, spacing and bullet layout. The
 * list carries no value and does no validation.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.FontFactory;

import java.util.ArrayList;

public final class OptionListFieldView extends LinearLayout implements FormFieldView {
    private FieldTextView  titleView;
    private FormField field = null;
    private LayoutParams    layoutParams = null;
    private ArrayList optionViews = new ArrayList();



    public OptionListFieldView(Context context, FormField field, ScreenController controller) {
        super(context);

        this.field = field;
        field.view = this;

        this.setOrientation(LinearLayout.VERTICAL);

        this.layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.applyMargins();


        // field.title and field.textColor must be non-null. An empty title means no title view is
        // made, so titleView stays null and reset skips it.
        if ( ! field.title.isEmpty() ) {
            this.titleView = new FieldTextView(context);
            addView(this.titleView);

            this.titleView.setText(field.title);

            if ( ! field.textColor.isEmpty() ) {
                this.titleView.setTextColor(ColorUtils.getColorByName(context, field.textColor));
            }
        }

        // Every option is cast to FieldOption, so any other element type throws ClassCastException
        // here.
        for ( Object option : field.options) {
            BulletLinkView bulletLink = new BulletLinkView(context, (FieldOption) option, controller);

            if ( field.params.contains("TDFieldOptionBold") ) {
                TextStyle.setFont(bulletLink.label, FontFactory.boldFont());
                bulletLink.layoutBullet();
            }

            // numbered lists show the 1-based position in place of the bullet
            if ( field.params.contains("TDFieldOptionNumber") ) {
                bulletLink.bullet.setText(String.format("%d.", field.options.indexOf(option) + 1));
                bulletLink.layoutBullet();
            }

            if ( ! field.textColor.isEmpty() ) {
                bulletLink.bullet.setTextColor(ColorUtils.getColorByName(context, field.textColor));
                bulletLink.label.setTextColor(ColorUtils.getColorByName(context, field.textColor));
            }

            // After addView the child's params are LinearLayout.LayoutParams, because addView
            // supplies defaults or converts incompatible ones; that is why the cast on the next
            // line holds.
            this.addView(bulletLink);
            ( (LinearLayout.LayoutParams) bulletLink.getLayoutParams()).topMargin = this.getResources().getDimensionPixelSize(Dimens.optionTopMargin);
            optionViews.add(bulletLink);
        }
    }



    private void applyMargins() {
        int standardPadding = this.getResources().getDimensionPixelSize(Dimens.standardPadding);
        // Padding values are multiplied by SdkState.baseFontSize, not by screen density. With
        // padding.left 1 and a base size of 16, the left margin is standardPadding plus 16 px.
        this.layoutParams.setMargins(standardPadding + Math.round(field.padding.left * SdkState.baseFontSize),
                                    (Math.round(field.padding.top    * SdkState.baseFontSize)),
                                     standardPadding + Math.round(field.padding.right  * SdkState.baseFontSize),
                                     (Math.round(field.padding.bottom * SdkState.baseFontSize)));
        this.setLayoutParams(this.layoutParams);
    }




    @Override
    public void reset() {

        if ( this.titleView != null ) {
            if( this.field.params.contains("TDFieldOptionBold") ) {
                TextStyle.setFont(this.titleView, FontFactory.boldFont());
            }
            else {
                TextStyle.setFont(this.titleView, FontFactory.fieldTitleLabelFont());
            }
        }

        // Only BulletLinkView children are restyled, so the title view added first is skipped by
        // this loop.
        for ( int i = 0; i < this.getChildCount(); i++ ) {
            View view = this.getChildAt(i);
            if ( view instanceof BulletLinkView ) {
                BulletLinkView bulletLink = (BulletLinkView) view;
                if ( bulletLink.label != null ) {
                    if( this.field.params.contains("TDFieldOptionBold") ) {
                        TextStyle.setFont(bulletLink.label, FontFactory.boldFont());
                    }
                    else {
                        // Non-bold labels return to their own default font through the label's
                        // reset.
                        bulletLink.label.reset();
                    }

                    ViewGroup.MarginLayoutParams fieldLayoutParams = (ViewGroup.MarginLayoutParams) bulletLink.getLayoutParams();
                    fieldLayoutParams.topMargin = this.getResources().getDimensionPixelSize(Dimens.optionTopMargin);
                    // Setting the params again, rather than only editing topMargin, makes the view
                    // request a new layout.
                    bulletLink.setLayoutParams(fieldLayoutParams);

                    bulletLink.layoutBullet();
                }
            }
        }

    }



    @Override
    public void validate() {

    }



    @Override
    public int getBottomMargin() {
        // Unlike the other field views here, this list always reports the shared bottom margin
        // dimension.
        return this.getResources().getDimensionPixelSize(Dimens.bottomMargin);
    }



    @Override
    public Object getFieldValue() {
        // Option lists carry no input, so the value is always null.
        return null;
    }



    @Override
    public void setFieldValue(Object value) {

    }



    @Override
    public FormField getField() {
        return this.field;
    }

}
