package com.melvilia.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

	/**
	 * Converts dp to pixels based on the screen's horizontal dpi.
	 * 
	 * @param dp
	 *            The dimensions in dp.
	 * @return The dimension in pixels.
	 */
	public static int dpToPixels(Context context, int dp) {
		float density = getDensity(context);
		int pixels = (int) Math.round(dp * density);
		return pixels;
	}

	private static float getDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
	}

}
