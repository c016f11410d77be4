/*
 * Draws the activity's logo bitmap in a fixed-height strip. Its paint carries a clamped
 * BitmapShader built from the bitmap given to setBitmap. scrollBitmap shifts that shader
 * vertically and redraws, and drawing happens only once both the activity's logoBitmap and the
 * stored bitmap are set.
 */
package com.gardafen.members.sdk.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.MainActivity;

public final class ScrollingBitmapView extends View {

	private Bitmap bitmap;
	private Paint paint;
	private Matrix matrix;
	private Shader shader;
	private MainActivity activity;

	public ScrollingBitmapView(MainActivity activity) {
		super(activity);

		paint = new Paint();
		matrix = new Matrix();
		this.activity = activity;
		setLayerType(LAYER_TYPE_HARDWARE, null);
	}

	public void scrollBitmap(int position) {
		if (activity.logoBitmap == null || bitmap == null) {
			return;
		}

		// The shift is negative, so position 40 moves the shader content up by 40px.
		matrix.setTranslate(0.0f, -position);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (activity.logoBitmap == null || bitmap == null) {
			return;
		}

		canvas.drawBitmap(activity.logoBitmap, 0.0f, 0.0f, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width comes from the parent's spec; height is always the logo view dimension.
		setMeasuredDimension(getMeasuredWidth(), getResources().getDimensionPixelSize(Dimens.logoViewHeight));
	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		this.bitmap = bitmap;
		Bitmap paddedBitmap = Bitmap.createBitmap(bitmap);
		// CLAMP repeats the edge pixels beyond the bitmap's bounds.
		shader = new BitmapShader(paddedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		invalidate();
	}
}
