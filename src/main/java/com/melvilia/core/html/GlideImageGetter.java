/*
 * Loads images for HTML text into a TextView using Glide. getDrawable hands back an empty
 * DelegatingDrawable at once and starts an asynchronous bitmap load aimed at an ImageTarget. When
 * the bitmap arrives, the target wraps it and posts work to the TextView. That work scales the
 * image to the view's width, gives the image and the placeholder the same bounds, and re-sets the
 * text so the layout measures the image again.
 */
package com.melvilia.core.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class GlideImageGetter implements Html.ImageGetter {

    final TextView textView;
    Context context;
    /**
     * getDrawable appends every target it creates here, and nothing in this class removes them, so
     * the list grows by one per image.
     */
    ArrayList<Target> targets;

    public GlideImageGetter(Context context, TextView textView) {
        this.textView = textView;
        this.context = context;
        targets = new ArrayList<>();
    }

    @Override
    public Drawable getDrawable(String source) {
        // Starts with empty bounds, so the image takes no space in the text until the load
        // finishes and the posted work gives it a size.
        DelegatingDrawable delegatingDrawable = new DelegatingDrawable();
        BitmapTypeRequest<String> loadRequest = Glide.with(context)
                .load(source)
                .asBitmap();

        ImageTarget imageTarget = new ImageTarget(delegatingDrawable);
        targets.add(imageTarget);

        // Asynchronous: getDrawable returns before any bitmap exists.
        loadRequest.into(imageTarget);
        return delegatingDrawable;
    }

    // Placeholder returned to the TextView; draws the loaded image once it is set
    class DelegatingDrawable extends BitmapDrawable {
        /**
         * Stays null until ImageTarget sets it, so draw paints nothing before then.
         */
        private Drawable drawable;

        public DelegatingDrawable() {
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    private class ImageTarget extends SimpleTarget<Bitmap> {

        Drawable drawable;
        private final DelegatingDrawable placeholder;

        public ImageTarget(DelegatingDrawable placeholder) {
            this.placeholder = placeholder;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> t) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Posting runs the resize on the view's thread after pending layout, so getWidth gives
            // the measured width, which is 0 before layout.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    // Scale the image to the text view's width, keeping its aspect ratio
                    final int txtWidth = textView.getWidth();
                    int newWidth = txtWidth;
                    // Multiplying before dividing keeps integer precision: a 400x300 bitmap in an
                    // 800-wide view gets 300*800/400 = 600, so 800x600.
                    int newHeight = drawable.getIntrinsicHeight() * txtWidth / drawable.getIntrinsicWidth();

                    Rect rect = new Rect(0, 0, newWidth, newHeight);
                    drawable.setBounds(rect);
                    // The placeholder is the object the text holds, so its bounds decide the space
                    // reserved.
                    placeholder.setBounds(rect);
                    placeholder.setDrawable(drawable);

                    // Setting the same text again makes the TextView measure the new bounds.
                    textView.setText(textView.getText());
                    textView.invalidate();
                }
            });
        }
    }
}
