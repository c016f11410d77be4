package com.gardafen.members.sdk.internal;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.IntBuffer;

/**
 * TextureUtils provides helpful functions for interacting with Android's openGL analogs
 */
public class TextureUtils {

    /**
     * Creates a 1x32 texture holding a vertical alpha gradient.
     * @param scaleMode - GL_LINEAR or GL_NEAREST, used as the magnification filter
     * @return - the generated texture ID
     */
    public static int createTexture(int scaleMode) {
        // The texture name returned by GL is the value this method returns; it needs a current GL
        // context on the calling thread.
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        int program = texture[0];
        int width = 1;
        int height = 32;
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        // The 32 ARGB pixels run from nearly opaque to nearly transparent, top to bottom, with all
        // colour channels zero, so only the alpha varies.
        IntBuffer pixels = IntBuffer.wrap(new int[] {
                0xfe000000,
                0xfe000000,
                0xfc000000,
                0xfb000000,
                0xfa000000,
                0xf9000000,
                0xf7000000,
                0xf4000000,
                0xf1000000,
                0xed000000,
                0xe8000000,
                0xe3000000,
                0xdc000000,
                0xd4000000,
                0xcc000000,
                0xc3000000,
                0xb9000000,
                0xad000000,
                0xa1000000,
                0x93000000,
                0x84000000,
                0x75000000,
                0x66000000,
                0x57000000,
                0x49000000,
                0x3a000000,
                0x2d000000,
                0x21000000,
                0x16000000,
                0x0d000000,
                0x07000000,
                0x02000000,
        });
        // The buffer must hold exactly width*height pixels, 1*32 here, or the copy fails.
        bitmap.copyPixelsFromBuffer(pixels);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, program);
        // Minification is always linear, and only magnification follows scaleMode.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, scaleMode);
        // Clamping keeps the gradient ends from wrapping into each other when sampled at the
        // edges.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The upload copies the pixels to GL, so the bitmap can be released right after.
        bitmap.recycle();
        return program;


    }

    /**
     * Shifts the lightness of a color in HSL space: light colors are darkened and dark colors
     * are lightened.
     *
     * @param color - the color as an 32-bit ARGB value
     * @return - the brightness shifted color as an 32-bit ARGB value
     */
    public static int shiftBrightness(int color) {
        float[] hslm = new float[3];
        // hslm receives hue, saturation and lightness, with lightness in [0,1] at index 2.
        androidx.core.graphics.ColorUtils.colorToHSL(color, hslm);
        //halve light colors, raise darker ones
        if (hslm[2] > 0.5F) { hslm[2] *=0.5F;} else if (hslm[2] > 0.25F) {hslm[2]+=0.35F; } else {hslm[2]+=0.65F;}
        // For example, lightness 0.8 becomes 0.4, 0.3 becomes 0.65, and 0.1 becomes 0.75, so the
        // result stays below 1.
        return androidx.core.graphics.ColorUtils.HSLToColor(hslm);

    }
}
