/*
 * A tappable photo slot for a photo-taker field that shows exactly one of three children: a
 * centered placeholder image, a progress spinner or a preview of the chosen photo. setItemState
 * hides all three and then shows the one for the new state. Once touchEnabled is set, a touch
 * makes this item the owner's active one and asks the owner's controller for a photo while the
 * spinner shows. setPreviewImage then displays the returned bitmap. A new item registers itself as
 * active as soon as it is built.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.views.spinner.TDProgressSpinner;

public final class FormPhotoTakerItem extends RelativeLayout {

    ImageView previewView, defaultView;
    Object previewCard;
    PhotoTakerFieldView owner;
    FormPhotoTakerItemState state;
    TDProgressSpinner spinner;
    /**
     * Touches are ignored while this is false, and it stays false until it is set from outside the
     * class.
     */
    boolean touchEnabled = false;

    public FormPhotoTakerItem(Activity activity, FormField field, PhotoTakerFieldView photoTakenFieldView) {
        super(activity);
        // The activity must be a MainActivity; any other type makes this cast throw
        // ClassCastException.
        MainActivity mainActivity = (MainActivity) activity;
        owner = photoTakenFieldView;
        // Runs before any child view exists, so the owner is handed an item that is still being
        // built.
        registerActive();
        int bgColor = ColorUtils.getColorByName(activity, field.color);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(bgColor);
        defaultView = new ImageView(activity);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        defaultView.setImageDrawable(activity.getResources().getDrawable(DrawableRes.photo_taker_placeholder));
        defaultView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(defaultView, rlLayoutParams);
        spinner = new TDProgressSpinner(activity);
        // The spinner is a square sized from the spinner_size dimension and is centered in the
        // slot.
        int spinnerLength = activity.getResources().getDimensionPixelSize(Dimens.spinner_size);
        RelativeLayout.LayoutParams spinnerLayoutParams = new RelativeLayout.LayoutParams(spinnerLength, spinnerLength);
        spinnerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        spinner.setVisibility(View.GONE);
        addView(spinner, spinnerLayoutParams);
        // The spinner's colors come from the same field that supplies the background color.
        spinner.setColorScheme(field);
        previewView = new ImageView(activity);
        RelativeLayout.LayoutParams previewViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        previewViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // FIT_CENTER scales the whole photo to fit without cropping, while the placeholder's
        // CENTER_INSIDE only shrinks it.
        previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewView.setVisibility(View.GONE);
        addView(previewView, previewViewLayoutParams);
        setItemState(FormPhotoTakerItemState.FORM_PHOTO_TAKER_ITEM_STATE_DEFAULT);
    }

    private void hideAll() {
        defaultView.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);
    }

    private void registerActive() {
        if (owner != null)
            owner.setActivePhotoTakerItem(this);
    }

    /**
     * Stores the new state after updating visibility; getItemState reads it to decide what a touch
     * does.
     */
    private void setItemState(FormPhotoTakerItemState state) {
        hideAll();
        if (state == FormPhotoTakerItemState.FORM_PHOTO_TAKER_ITEM_STATE_LOADING) {
            spinner.setVisibility(View.VISIBLE);
            if (previewView.getVisibility() == View.VISIBLE)
                previewView.setVisibility(View.GONE);
        } else if (state == FormPhotoTakerItemState.FORM_PHOTO_TAKER_ITEM_STATE_DEFAULT) {
            defaultView.setVisibility(View.VISIBLE);
        } else {
            previewView.setVisibility(View.VISIBLE);
        }

        this.state = state;
    }

    public FormPhotoTakerItemState getItemState() {
        return state;
    }

    public Object getPreviewCard() {
        return previewCard;
    }

    /**
     * Both the default state and the image state start a new request, so tapping a shown photo
     * replaces it, while a tap during loading does nothing. The request fires on whatever event
     * arrives, and returning false means later events of the same gesture are not delivered to
     * this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            registerActive();
            switch (getItemState()) {
                case FORM_PHOTO_TAKER_ITEM_STATE_DEFAULT:
                    setItemState(FormPhotoTakerItemState.FORM_PHOTO_TAKER_ITEM_STATE_LOADING);
                    owner.controller.requestPhoto(owner);
                    break;
                case FORM_PHOTO_TAKER_ITEM_STATE_DISPLAYING_IMAGE:
                    setItemState(FormPhotoTakerItemState.FORM_PHOTO_TAKER_ITEM_STATE_LOADING);
                    owner.controller.requestPhoto(owner);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Switches to the image state, which hides the spinner and shows the bitmap.
     */
    public void setPreviewImage(Bitmap bitmap) {
        previewView.setImageBitmap(bitmap);
        setItemState(FormPhotoTakerItemState.FORM_PHOTO_TAKER_ITEM_STATE_DISPLAYING_IMAGE);
    }

    public enum FormPhotoTakerItemState {
        FORM_PHOTO_TAKER_ITEM_STATE_DEFAULT,
        FORM_PHOTO_TAKER_ITEM_STATE_LOADING,
        FORM_PHOTO_TAKER_ITEM_STATE_DISPLAYING_IMAGE
    }

}
