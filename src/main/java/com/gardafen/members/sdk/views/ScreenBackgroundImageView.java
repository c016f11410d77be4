/*
 * Hosts one center-cropped image that fills this frame. When a blur target is set and drawPending
 * is true, it also paints itself once into that target's render canvas. The drawPending flag is
 * cleared only after a canvas is actually obtained, so a failed lock leaves the draw pending for a
 * later frame.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gardafen.members.sdk.Dimens;

public final class ScreenBackgroundImageView extends FrameLayout {
    private ImageView imageView;
    private BlurredTextureView target;
    public boolean drawPending;
    public boolean ready;

    public ScreenBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and without this the one-shot copy into the blur
        // target would never run.
        this.setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(imageView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // only render image once
        if (!drawPending)
            return;

        // Nothing is drawn into the target once its render thread has finished, and drawPending
        // then stays set.
        if (target != null && !target.isRenderThreadFinished()) {
            Canvas cv = target.lockRenderCanvas();
            if (cv != null) {
                drawPending = false;
                // Shifts the content up so only the bottom blurTargetHeight pixels land at the
                // target's origin; e.g. height 800 with a target height of 200 translates by -600.
                cv.translate(0, -(getHeight() - getResources().getDimensionPixelSize(Dimens.blurTargetHeight)));
                super.draw(cv);
                target.unlockRenderCanvas();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Gives the image this view's full measured size, ignoring the WRAP_CONTENT height in its
        // layout params.
        imageView.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View v = (View) this.getParent();
        // Keeps the FrameLayout width but copies the parent's measured height, and the cast
        // requires the parent to be a View.
        setMeasuredDimension(getMeasuredWidth(), v.getMeasuredHeight());
    }

    public void setColorFilter(int colorFilter) {
        imageView.setColorFilter(colorFilter);
    }

    public void setImageResource(int resourceId) {
        imageView.setImageResource(resourceId);
    }

    public void setTarget(BlurredTextureView blurredTextureView) {
        target = blurredTextureView;
    }
}
