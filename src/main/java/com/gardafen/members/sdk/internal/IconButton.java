/*
 * Builds a round icon button as a FrameLayout that stacks three ImageViews: a faded shadow filling
 * the whole view, a 50 dp round background centered on it, and the caller's icon centered on top.
 * While a finger is down or moving, the background is tinted with the pressed color. Any other
 * touch action restores the normal button color, and lifting the finger also fires the click
 * listener. The view is a 100 dp square, and getViewSize gives that size so callers can lay it
 * out.
 */
package com.gardafen.members.sdk.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gardafen.members.sdk.DrawableRes;

public final class IconButton extends FrameLayout {
    /**
     * Zero is fully transparent, so as a color filter on the background it leaves the image as
     * drawn until setButtonColor is called.
     */
    private int buttonColor = 0;
    private int pressedColor = 0xffcccccc;
    public ImageView icon;
    private ImageView button;

    public IconButton(Context context, int iconResource) {
        super(context);

        //set layout
        int size = getViewSize(context);
        // On a density-2.0 screen this is 100 px, half of the 200 px view from getViewSize, which
        // leaves room for the shadow to show around the button.
        int iconSize = Math.round(50 * context.getResources().getDisplayMetrics().density); //50 dp
        this.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        //add drop shadow
        ImageView shadow = new ImageView(context);
        shadow.setLayoutParams(new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        shadow.setImageResource(DrawableRes.iconButtonShadow);
        shadow.setAlpha(0.315f);
        this.addView(shadow);

        //add round button
        button = new ImageView(context);
        LayoutParams buttonParams = new LayoutParams(iconSize, iconSize);
        buttonParams.gravity = Gravity.CENTER;
        button.setLayoutParams(buttonParams);
        button.setImageResource(DrawableRes.iconButtonBackground);
        this.addView(button);

        //add icon
        icon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        icon.setLayoutParams(iconParams);
        icon.setImageResource(iconResource);
        this.addView(icon);
    }

    public static int getViewSize(Context context) {
        return Math.round(100 * context.getResources().getDisplayMetrics().density);  //100 dp
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only DOWN and MOVE count as pressed; UP, CANCEL and any other action restore
        // buttonColor.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            button.setColorFilter(pressedColor);
        } else {
            button.setColorFilter(buttonColor);
        }

        // Only a release fires the click, so a cancelled gesture never clicks. Returning true for
        // every event keeps this view receiving the rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            callOnClick();
            button.setColorFilter(buttonColor);
        }
        return true;
    }

    /**
     * Stores the color so that later releases restore it, and applies it right away.
     */
    public void setButtonColor(int color) {
        buttonColor = color;
        button.setColorFilter(color);
    }

    public void setIconTint(int color) {
        icon.setColorFilter(color);
    }

    /**
     * Takes effect on the next press; the current tint is left as it is.
     */
    public void setPressedColor(int color) {
        pressedColor = color;
    }
}
