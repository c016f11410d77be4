package com.gardafen.members.sdk.utils;

import android.graphics.Canvas;

/**
 * Abstraction over texture-backed drawing surfaces used by the SDK.
 */
public interface TextureSurface
{
    /**
     * Listener invoked when the texture is ready to draw.
     */
    public interface OnTextureViewReadyListener
    {
        /**
         * Called once the surface can be drawn to.
         */
        void onTextureViewReady();
    }

    /** Sets the callback used to notify the owner when the surface is prepared. */
    void setOnTextureViewReadyListener(OnTextureViewReadyListener listener);

    /** Returns the current downscale factor used for rendering. */
    float getScaleDown();

    /** Returns the canvas for drawing. */
    Canvas lockCanvas();

    /** Reports whether the surface can currently be drawn to. */
    boolean isReady();

    /** Resizes texture buffers to the provided dimensions. */
    void resize(int height, int width);
}
