/*
 * Draws a custom checkbox: a rounded square outline with either a check stroke that fades in and
 * out or, in error state, a filled dot. The constructor builds all geometry in pixels from the
 * screen density. setChecked drives an animator that writes the alpha field and invalidates, and
 * onDraw reads that alpha on each draw. Enabled state only picks paint colors, through
 * updateColors.
 */
package com.gardafen.members.sdk.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.gardafen.members.sdk.utils.ColorUtils;

public final class CheckmarkBox extends CompoundButton {

	private Paint borderPaint, checkPaint, errorPaint;
	private int borderColor, alpha;
	private int iconSize;
	private RectF borderBounds;
	private float cornerRadius, errorRadius;
	private ValueAnimator fadeAnimator;
	private Path checkPath;
	private boolean errorStatus;

	public CheckmarkBox(Context context, String color) {
		super(context);

		borderPaint = new Paint();
		checkPaint = new Paint();
		checkPath = new Path();
		errorPaint = new Paint();

		// color must be non-null; an empty name falls back to "lightBlue".
		if (color.isEmpty()) {
			borderColor = ColorUtils.getColorByName(getContext(), "lightBlue");
		} else {
			borderColor = ColorUtils.getColorByName(getContext(), color);
		}

		float screenDensity = getResources().getDisplayMetrics().density;
		// The check path is laid out in dp inside the 25dp icon square, so it scales with the
		// icon.
		checkPath.moveTo(8.75f * screenDensity, 13.6f * screenDensity);
		checkPath.lineTo(11.9f * screenDensity, 16.1f * screenDensity);
		checkPath.lineTo(16.63f * screenDensity, 9.5f * screenDensity);

		cornerRadius = 3.0f * screenDensity;
		float borderSize = screenDensity * 1.8f;

		iconSize = Math.round(25 * screenDensity);
		errorRadius = screenDensity * 5.0f;
		float halfSize = borderSize / 2.0f;
		// The view is 12.5dp wider than it is tall, so the box sits at the left with blank space
		// to its right.
		setLayoutParams(new ViewGroup.LayoutParams(iconSize + Math.round(12.5f * screenDensity), iconSize));
		// Insetting by half the stroke keeps the whole stroke inside the icon square; at density 2
		// the stroke is 3.6px and the bounds run from 1.8 to 48.2 in a 50px square.
		borderBounds = new RectF(halfSize, halfSize,
				iconSize - halfSize, iconSize - halfSize);

		borderPaint.setStrokeWidth(borderSize);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);

		checkPaint.setStrokeWidth(screenDensity * 2.75f);
		checkPaint.setStyle(Paint.Style.STROKE);
		checkPaint.setAntiAlias(true);
		checkPaint.setStrokeCap(Paint.Cap.ROUND);
		checkPaint.setStrokeJoin(Paint.Join.ROUND);

		errorPaint.setColor(ColorUtils.getSecondaryColor(context));
		errorPaint.setAntiAlias(true);

		updateColors();
	}

	private void updateColors() {
		if (isEnabled()) {
			borderPaint.setColor(borderColor);
			checkPaint.setColor(0xFF000000);
		} else {
			borderPaint.setColor(0xFFB3B3B3);
			checkPaint.setColor(0xFF666666);
		}
	}

	public boolean getErrorStatus() {return errorStatus;}

	@Override
	protected void onDraw(Canvas canvas) {
		// alpha comes from the fade animator; at 0 the check is drawn fully transparent.
		checkPaint.setAlpha(alpha);
		canvas.drawRoundRect(borderBounds, cornerRadius, cornerRadius, borderPaint);
		// In error state the dot replaces the check, whatever the checked state.
		if (errorStatus) {
			canvas.drawCircle(iconSize / 2.0f, iconSize / 2.0f, errorRadius, errorPaint);
		} else {
			canvas.drawPath(checkPath, checkPaint);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Called by the superclass constructor before the paints exist
		if (checkPaint == null) {
			alpha = checked ? 255 : 0;
			return;
		}

		// Cancelling the running fade means a quick toggle restarts from the far end, not from the
		// current alpha.
		if (fadeAnimator != null && fadeAnimator.isRunning()) {
			fadeAnimator.cancel();
		}

		int from = checked ? 0 : 255;
		int to = checked ? 255 : 0;

		fadeAnimator = ValueAnimator.ofInt(from, to);
		fadeAnimator.setDuration(150);
		fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each tick stores the value for onDraw and forces a redraw.
				alpha = (int) animation.getAnimatedValue();
				invalidate();
			}
		});
		fadeAnimator.start();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateColors();
	}

	public void setErrorStatus(boolean status) {
		errorStatus = status;
		invalidate();
	}
}
