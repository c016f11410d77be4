/*
 * A RelativeLayout that, after its attached TextureSurface reports it is ready, copies one frame
 * of its own drawing onto that surface's canvas with a white background, scaled to the surface
 * height and then divided by the surface's scale-down, and resizes the surface to the scaled size.
 * Each ready signal yields at most one copy.
 */
package com.gardafen.members.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public final class ContentRelativeLayout extends RelativeLayout {

    private TextureSurface textureView;
    private Activity activity;
    public boolean textureReady;

    public ContentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this a layout with no background of its own would skip draw() and never copy a
        // frame.
        setWillNotDraw(false);
    }

    public void attachTextureView(TextureSurface textureView, Activity activity) {
        this.textureView = textureView;
        this.activity = activity;

        textureView.setOnTextureViewReadyListener(new TextureSurface.OnTextureViewReadyListener() {
            @Override
            public void onTextureViewReady() {
                // With no handler, as when the view is not attached to a window, the ready signal
                // is lost.
                if (getHandler() != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            textureReady = true;
                            invalidate();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if(activity != null && textureReady && textureView != null && !textureView.isReady()) {

            Canvas textureCanvas = textureView.lockCanvas();

            if (textureCanvas != null) {
                // For example, a 500-pixel-high texture canvas over a 1000-pixel layout with a
                // scale-down of 2 gives 0.5 / 2 = 0.25.
                float drawScale = (float) textureCanvas.getHeight() / canvas.getHeight();
                drawScale /= textureView.getScaleDown();

                if (drawScale != 1) {
                    textureCanvas.scale(drawScale, drawScale);
                }
                textureCanvas.drawColor(0xFFFFFFFF);
                super.draw(textureCanvas);


                textureView.resize((int) Math.ceil(drawScale * canvas.getWidth()), (int) Math.ceil(drawScale * canvas.getHeight()));
            }
            // Cleared even when lockCanvas returned null, so another ready signal is needed before
            // the next copy.
            this.textureReady = false;
        }
    }
}
