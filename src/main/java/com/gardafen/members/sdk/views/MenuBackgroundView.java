/*
 * Lends one canvas at a time to the view that snapshots itself, posts it when resize is called,
 * and reports through isReady whether a posted snapshot matches the current surface. Each time the
 * surface appears or changes size, ready is cleared and the listener is asked to draw again. When
 * the surface is destroyed, ready is cleared and any unposted canvas is dropped.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.gardafen.members.sdk.utils.TextureSurface;

/**
 * Texture behind the side menu. The content layout it is attached to draws a snapshot of itself
 * into {@link #lockCanvas()}; the snapshot is shown once {@link #resize} ends the frame.
 */
public final class MenuBackgroundView extends TextureView implements TextureSurface, TextureView.SurfaceTextureListener {
    private OnTextureViewReadyListener readyListener;
    private Canvas pendingCanvas;
    private boolean ready;

    public MenuBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setOnTextureViewReadyListener(OnTextureViewReadyListener listener) {
        readyListener = listener;
        // A listener set after the surface already exists is called at once, because
        // onSurfaceTextureAvailable has already fired and would not reach it.
        if (isAvailable() && listener != null) {
            listener.onTextureViewReady();
        }
    }

    @Override
    public float getScaleDown() {
        return 1f;
    }

    @Override
    public Canvas lockCanvas() {
        // A second lock before resize posts the first canvas returns null.
        if (!isAvailable() || pendingCanvas != null) {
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
        // Width and height are not used; this only posts the pending canvas and marks the snapshot
        // current.
        if (pendingCanvas != null) {
            unlockCanvasAndPost(pendingCanvas);
            pendingCanvas = null;
            ready = true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        ready = false;
        if (readyListener != null) {
            readyListener.onTextureViewReady();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The shown snapshot no longer fits the new size, so ready drops and the listener redraws.
        ready = false;
        if (readyListener != null) {
            readyListener.onTextureViewReady();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        ready = false;
        // The canvas belonged to the destroyed surface, so it is dropped rather than posted.
        pendingCanvas = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
