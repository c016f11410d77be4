/*
 * A vertical form field made of a FieldView header followed by a single photo-taker item. The
 * item's height is two thirds of the screen width less twice the left padding. The field holds the
 * active item for callers to get and set, and passes scanned results to the controller's
 * onDataReceived. The FormFieldView methods hold no value: they do nothing, return null or return
 * 0.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.FormFieldView;

import java.util.ArrayList;

public final class PhotoTakerFieldView extends LinearLayout implements FormFieldView {
    
    FormField field;
    private FieldView header;
    private ArrayList<FormPhotoTakerItem> photoItems;
    private FormPhotoTakerItem activeItem;
    ScreenController controller;

    public PhotoTakerFieldView(Activity activity, ScreenController controller, FormField schemeField) {
        super(activity);
        this.field = schemeField;
        this.controller = controller;

        float density = getResources().getDisplayMetrics().density;
        setOrientation(LinearLayout.VERTICAL);

        // The padding is in dp and is scaled by density. For example, width 1080px, padding.left
        // 16 and density 3 give (1080 - 96) * 2 / 3 = 656px.
        int photoHeight = Math.round((2.0f * (getResources().getDisplayMetrics().widthPixels - (schemeField.padding.left * 2.0f * density))) / 3.0f);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        int sideMargin = getResources().getDimensionPixelSize(Dimens.fieldSideMargin);
        // Footer fields drop the resource side margin and keep only their padding.
        if (schemeField.isFooter()) {
            sideMargin = 0;
        }
        
        lp.setMargins(Math.round(schemeField.padding.left * density) + sideMargin, Math.round(schemeField.padding.top * density) + schemeField.topMargin, sideMargin + Math.round(schemeField.padding.right * density), Math.round(schemeField.padding.bottom * density));
        setLayoutParams(lp);

        header = new FieldView(activity, schemeField);
        addView(header);

        photoItems = new ArrayList<FormPhotoTakerItem>();

        // The loop runs once, so photoItems holds a single item, and that item becomes the active
        // one.
        for (int i = 0; i < 1; i++) {
            activeItem = new FormPhotoTakerItem(activity, schemeField, this);
            addView(activeItem);
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, photoHeight);
            activeItem.setLayoutParams(lp);
            photoItems.add(activeItem);
        }

        // Back-reference from the field to this view, set only after the children exist.
        schemeField.view = this;
    }

    public FormPhotoTakerItem getActivePhotoTakerItem() {
        return activeItem;
    }

    public FormField getField() {
        return this.field;
    }

    public void setActivePhotoTakerItem(FormPhotoTakerItem item) {
        activeItem = item;
    }

    /**
     * Does nothing when no controller was supplied.
     */
    public void setScannedCardOnController(Object value) {
        if (controller != null) {
            controller.onDataReceived(value);
        }
    }

    /* FormFieldView */
    public void validate() { }

    public void reset() { }

    public int getBottomMargin() {
        return 0;
    }

    public Object getFieldValue() {
        return null;
    }

    public void setFieldValue(Object value) {}
}
