/*
 * Paints a white frame with the app's logo centred on it as soon as the texture's surface exists,
 * then tells the ready listener. After that it lends out one canvas at a time for a snapshot drawn
 * by another view. A lent canvas stays pending until resize or stopRendering posts it, and while
 * it is pending lockCanvas returns null. Once rendering is stopped or the surface is destroyed, no
 * canvas is lent and the logo is not drawn again.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.view.TextureView;

import com.gardafen.members.sdk.utils.TextureSurface;

/**
 * Lock-out texture: shows the brand logo (a drawable named by the activity) centred on white, then,
 * once the pin layout it is attached to draws a snapshot of itself into {@link #lockCanvas()}, that
 * snapshot. {@link #stopRendering()} ends all drawing.
 */
public final class LogoRenderView extends TextureView implements TextureSurface, TextureView.SurfaceTextureListener {
    /**
     * Null when the app has no drawable of that name; drawLogo then paints only the white
     * background.
     */
    private final Drawable logo;
    private OnTextureViewReadyListener readyListener;
    /**
     * The canvas lent by lockCanvas and not yet posted; non-null marks a frame in progress.
     */
    private Canvas pendingCanvas;
    /**
     * Only ever set to true, by resize posting a frame or by stopRendering; nothing resets it.
     */
    private boolean ready;
    private boolean stopped;

    public LogoRenderView(Context context, String logoResourceName) {
        super(context);
        setOpaque(false);
        int resId = context.getResources().getIdentifier(logoResourceName, "drawable", context.getPackageName());
        logo = resId != 0 ? context.getResources().getDrawable(resId) : null;
        setSurfaceTextureListener(this);
    }

    public void stopRendering() {
        stopped = true;
        ready = true;
        // Posts a pending frame before stopping so the surface's lock is released.
        if (pendingCanvas != null) {
            unlockCanvasAndPost(pendingCanvas);
            pendingCanvas = null;
        }
    }

    private void drawLogo() {
        // Calls the platform lock directly, so the logo frame is neither blocked by nor stored as
        // the pending frame.
        Canvas canvas = super.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.WHITE);
        if (logo != null) {
            // Falls back to half the width and a quarter of the height when the drawable has no
            // intrinsic size, capped at the view's size; in a 1080 by 1920 view that gives 540 by
            // 480 at left 270, top 720.
            int w = Math.min(logo.getIntrinsicWidth() > 0 ? logo.getIntrinsicWidth() : getWidth() / 2, getWidth());
            int h = Math.min(logo.getIntrinsicHeight() > 0 ? logo.getIntrinsicHeight() : getHeight() / 4, getHeight());
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            logo.setBounds(left, top, left + w, top + h);
            logo.draw(canvas);
        }
        unlockCanvasAndPost(canvas);
    }

    @Override
    public void setOnTextureViewReadyListener(OnTextureViewReadyListener listener) {
        readyListener = listener;
    }

    @Override
    public float getScaleDown() {
        return 1f;
    }

    @Override
    public Canvas lockCanvas() {
        if (stopped || !isAvailable() || pendingCanvas != null) {
            return null;
        }
        pendingCanvas = super.lockCanvas();
        return pendingCanvas;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void resize(int height, int width) {
        // Height and width are not used; this only posts the pending frame, if there is one.
        if (pendingCanvas != null) {
            unlockCanvasAndPost(pendingCanvas);
            pendingCanvas = null;
            ready = true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (stopped) {
            return;
        }
        drawLogo();
        if (readyListener != null) {
            readyListener.onTextureViewReady();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The pending canvas belonged to the destroyed surface, so it is dropped unposted;
        // returning true lets the platform release the SurfaceTexture.
        stopped = true;
        pendingCanvas = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
