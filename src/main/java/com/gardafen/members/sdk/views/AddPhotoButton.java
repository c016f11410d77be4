/*
 * A square image button that shares a horizontal LinearLayout row by weight. It shows an add-photo
 * placeholder until a bitmap is set, and changes its touch feedback and spoken description with
 * that state. setImageBitmap sets populated, resetToPlaceholder clears it, and onTouchEvent reads
 * it to choose between a tint and a background swap.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.utils.ColorUtils;

/**
 * ImageView with placeholder graphic for a new photo upload and image once photo has been taken.
 */
public final class AddPhotoButton extends ImageView {
    int baseColor;
    int highlightColor;
    boolean populated;

    public AddPhotoButton(Context context, boolean margin, int color) {
        super(context);

        // Width 0 with weight 1 splits the row's width evenly with sibling buttons. The 200 height
        // is replaced by onMeasure.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 200);
        layoutParams.weight = 1;

        if (margin) {
            // A 20 dp right gap converted to pixels, for example 40 px at density 2.
            layoutParams.rightMargin = Math.round(20 * getResources().getDisplayMetrics().density);
        }

        setLayoutParams(layoutParams);
        baseColor = color;
        // The pressed background used while no photo is shown.
        highlightColor = ColorUtils.toContrastColor(color);

        setBackgroundColor(baseColor);

        resetToPlaceholder();
        setContentDescription(SdkState.baseHelper.getLocalizedString("Add Photo Button.") + " " + SdkState.baseHelper.getLocalizedString("Double tap to activate."));
    }

    public boolean isPopulated() {
        return populated;
    }

    public void resetToPlaceholder() {
        setImageResource(DrawableRes.addPhoto);
        setScaleType(ScaleType.CENTER_INSIDE);
        populated = false;
        setContentDescription(SdkState.baseHelper.getLocalizedString("Add Photo Button.") + " " + SdkState.baseHelper.getLocalizedString("Double tap to activate."));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is forced to the measured width, so the button stays square whatever height
        // the parent offers.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A populated button dims under a translucent white filter while pressed, and an empty one
        // swaps its background to the contrast color. Up, cancel and any other action restore the
        // normal look.
        if (populated) {
            if ((event.getAction() == MotionEvent.ACTION_DOWN) ||
                    (event.getAction() == MotionEvent.ACTION_MOVE)) {
                setColorFilter(0x50FFFFFF);
            } else {
                setColorFilter(0x00FFFFFF);
            }
        } else {
            if ((event.getAction() == MotionEvent.ACTION_DOWN) ||
                    (event.getAction() == MotionEvent.ACTION_MOVE)) {
                setBackgroundColor(highlightColor);
            } else {
                setBackgroundColor(baseColor);
            }
        }
        // Only visual feedback is handled here; the click is still left to ImageView.
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Crop scaling fills the square with the photo. The placeholder's centre-inside scaling
        // returns only through resetToPlaceholder.
        setScaleType(ScaleType.CENTER_CROP);
        super.setImageBitmap(bitmap);
        populated = true;
        setContentDescription(SdkState.baseHelper.getLocalizedString("Add Photo Button, populated.") + " " + SdkState.baseHelper.getLocalizedString("Double tap to edit."));
    }
}
