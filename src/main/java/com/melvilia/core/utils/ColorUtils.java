/*
 * Works on packed ARGB color ints by splitting them into channels and rebuilding them. darken
 * scales each RGB channel down through darkenChannel and keeps alpha.
 */
package com.melvilia.core.utils;

import android.graphics.Color;

public class ColorUtils {
	public static int copyColor(int baseColor) {
		int red = Color.red(baseColor);
		int green = Color.green(baseColor);
		int blue = Color.blue(baseColor);
		int alpha = Color.alpha(baseColor);
		return Color.argb(alpha, red, green, blue);
	}

	public static int withAlpha(int baseColor, double alpha) {
		int red = Color.red(baseColor);
		int green = Color.green(baseColor);
		int blue = Color.blue(baseColor);
		// alpha is a fraction scaled to 0–255 and truncated, so 0.5 gives 127.
		return Color.argb((int) (255 * alpha), red, green, blue);
	}

	/**
	 * Darkens the color represented by the provided value by percent.
	 */
	public static int darken(int baseColor, double pctDarken) {
		int red = Color.red(baseColor);
		int green = Color.green(baseColor);
		int blue = Color.blue(baseColor);

		red = darkenChannel(red, pctDarken);
		green = darkenChannel(green, pctDarken);
		blue = darkenChannel(blue, pctDarken);

		return Color.argb(Color.alpha(baseColor), red, green, blue);
	}

	private static int darkenChannel(int val, double percentage) {
		// Example: 200 with 0.25 gives 150. The max keeps the result at zero when the fraction
		// exceeds 1.
		return (int) Math.max((val - (((double) val) * percentage)), 0);
	}
}
