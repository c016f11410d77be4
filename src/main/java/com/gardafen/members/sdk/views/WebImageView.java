package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image view of a row that shows a bitmap set directly, a file from the device, or a remote image
 * loaded with Glide (the background colour shows while it loads).
 */
public final class WebImageView extends ImageView {
    public boolean hasImage;
    public boolean isRemote;
    private Bitmap image;
    private String source;

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        hasImage = false;
        isRemote = false;
        image = null;
        source = null;
        setImageDrawable(null);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /** Shows the current bitmap. */
    public void refresh() {
        if (image != null) {
            setImageBitmap(image);
        } else {
            setImageDrawable(null);
        }
    }

    /** Loads a remote image (http/https) or a device file, as the source names it. */
    public void loadImage(String url, boolean crop) {
        if (url != null && url.startsWith("/")) {
            loadFromPath(url, crop);
        } else {
            setScaleType(crop ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
            loadRemote(url, 0);
        }
    }

    public void loadFromPath(String path, boolean crop) {
        source = path;
        isRemote = false;
        setScaleType(crop ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            hasImage = true;
            image = bitmap;
        }
        refresh();
    }

    public void loadRemote(final String url, int loadingColor) {
        source = url;
        isRemote = true;
        if (loadingColor != 0) {
            setBackgroundColor(loadingColor);
        }
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                // A reset or a newer load while this one ran leaves the view as it is.
                if (bitmap == null || !url.equals(source)) {
                    return;
                }
                hasImage = true;
                image = bitmap;
                setBackgroundColor(0);
                refresh();
            }
        });
    }
}
