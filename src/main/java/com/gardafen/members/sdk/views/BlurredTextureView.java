/*
 * Keeps a blurred, frosted copy of a strip of a background image and shows it at an adjustable
 * strength. lockRenderCanvas hands out a fresh bitmap canvas to draw the strip into, and
 * unlockRenderCanvas drops every cached level and renders again. Each blur level's bitmap is made
 * on first use and cached until the next unlock. render puts the current level onto the companion
 * image view at once and onto the texture whenever its surface is available.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.ImageView;

import com.gardafen.members.sdk.Dimens;

/**
 * Blurred copy of the bottom strip of a screen's background image, used as a frosted header.
 * The source view draws itself once into {@link #lockRenderCanvas()}; each blur level is a box
 * blur of that strip (level 0 is sharp) and is drawn onto this texture and onto the companion
 * image view.
 */
public final class BlurredTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final int MAX_BLUR_LEVEL = 10;

    /**
     * Slot i caches blur level i; slot 0 holds the sharp source itself, so the array needs
     * MAX_BLUR_LEVEL + 1 entries.
     */
    private final Bitmap[] levels = new Bitmap[MAX_BLUR_LEVEL + 1];
    private Bitmap source;
    private Canvas renderCanvas;
    private ImageView companionImageView;
    /**
     * Starts fully blurred until setBlurLevel is called.
     */
    private int blurLevel = MAX_BLUR_LEVEL;
    private boolean finished;

    public BlurredTextureView(Context context) {
        super(context);
        // Non-opaque so the cleared, transparent parts of the texture let the views behind it show
        // through.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setSource(ScreenBackgroundImageView sourceView) {
        sourceView.setTarget(this);
        // This view is handed to the source as its target before the source is flagged for a draw
        // and invalidated.
        sourceView.drawPending = true;
        sourceView.invalidate();
    }

    public void setCompanionImageView(ImageView imageView) {
        companionImageView = imageView;
        render();
    }

    public int getMaxBlurLevel() {
        return MAX_BLUR_LEVEL;
    }

    public void setBlurLevel(int level) {
        // Clamped to 0..MAX_BLUR_LEVEL, so 15 becomes 10 and -3 becomes 0, which keeps levelBitmap
        // inside the cache array.
        blurLevel = Math.max(0, Math.min(MAX_BLUR_LEVEL, level));
        render();
    }

    public boolean isRenderThreadFinished() {
        return finished;
    }

    /** Canvas of the strip the source draws into; null before this view is measured. */
    public Canvas lockRenderCanvas() {
        // Before layout the width is 0, so the screen width is used; the height always comes from
        // the blurTargetHeight dimension.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDimensionPixelSize(Dimens.blurTargetHeight);
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Each call makes a new bitmap, replacing the one that earlier levels were blurred from.
        source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        renderCanvas = new Canvas(source);
        return renderCanvas;
    }

    public void unlockRenderCanvas() {
        renderCanvas = null;
        // Cached levels came from the previous source and must be rebuilt from the newly drawn
        // one.
        for (int i = 0; i < levels.length; i++) {
            levels[i] = null;
        }
        render();
    }

    private Bitmap levelBitmap(int level) {
        if (levels[level] == null) {
            // The radius grows two pixels per level on the quarter-size copy: level 3 uses radius
            // 6, about 24 pixels of the full-size strip.
            levels[level] = level == 0 ? source : boxBlur(source, level * 2);
        }
        return levels[level];
    }

    /** Two box-blur passes (horizontal, vertical) of the given radius on a quarter-size copy. */
    private static Bitmap boxBlur(Bitmap src, int radius) {
        // Quarter size keeps the per-pixel loops small, and at least one pixel so a tiny source
        // never gives an empty bitmap; a 1080-wide strip becomes 270 wide.
        int w = Math.max(1, src.getWidth() / 4);
        int h = Math.max(1, src.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        // Horizontal pass from in to out along rows (step 1, stride w), then a vertical pass back
        // into in along columns (step w, stride 1), so in ends up holding the result.
        blurPass(in, out, w, h, radius, 1, w);
        blurPass(out, in, h, w, radius, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(in, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its neighbours along one axis (step) within each line (stride). */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line ends and n counts only the pixels taken, so
                // edge pixels average fewer neighbours instead of reading out of range; with
                // radius 4 the pixel at i = 0 averages 5 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += Color.alpha(c);
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
                out[base + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }

    private void render() {
        if (source == null) {
            return;
        }
        // Blurred levels are quarter-size bitmaps; drawBitmap below stretches them back to the
        // view's full size.
        Bitmap frame = levelBitmap(blurLevel);
        if (companionImageView != null) {
            // The companion view is updated even while the texture surface is not ready.
            companionImageView.setImageBitmap(frame);
        }
        if (!isAvailable()) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            // Clearing first keeps transparent pixels of the frame from blending with the previous
            // frame.
            canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
            unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        render();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        render();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the surface texture itself; render draws
        // nothing until a new surface is available.
        finished = true;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
