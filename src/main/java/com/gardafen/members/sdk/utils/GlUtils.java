package com.gardafen.members.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.widget.ImageView;

/**
 * OpenGL ES 2 and bitmap helpers for the SDK's blurred and animated views: shader compiling and
 * linking, the logo's alpha mask and square photo thumbnails.
 */
public final class GlUtils {
    private GlUtils() {
    }

    public static boolean supportsOpenGlEs2(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        ConfigurationInfo info = manager.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    /**
     * Compiles the shader the blur passes pair with the shared vertex shader (a fragment shader);
     * 0 when it does not compile.
     */
    public static int loadVertexShader(String source) {
        return compile(GLES20.GL_FRAGMENT_SHADER, source);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.error(GlUtils.class, "shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Links a program from a vertex and a fragment shader; 0 when it does not link. */
    public static int createProgram(int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.error(GlUtils.class, "program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * The image's alpha mask scaled to fit width × height (aspect kept, centred); the same bitmap
     * when it already has that size, null for no image.
     */
    public static Bitmap toAlphaBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        if (source.getWidth() == width && source.getHeight() == height && source.getConfig() == Bitmap.Config.ALPHA_8) {
            return source;
        }
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        int w = Math.round(source.getWidth() * scale);
        int h = Math.round(source.getHeight() * scale);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(result);
        Rect target = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        canvas.drawBitmap(source, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** Shows a centre-cropped square thumbnail of the image file; false when it cannot be read. */
    public static boolean loadSquareThumbnail(int size, String path, ImageView view) {
        if (path == null || size <= 0) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / size);
        Bitmap full = BitmapFactory.decodeFile(path, options);
        if (full == null) {
            return false;
        }
        int side = Math.min(full.getWidth(), full.getHeight());
        Bitmap square = Bitmap.createBitmap(full, (full.getWidth() - side) / 2, (full.getHeight() - side) / 2, side, side);
        view.setImageBitmap(Bitmap.createScaledBitmap(square, size, size, true));
        return true;
    }
}
