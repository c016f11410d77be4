package com.melvilia.core.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;

import com.melvilia.core.AnimIds;

/**
 * Contains utility methods related to Activity transitions.
 */
public final class ActivityTransitions {
	
	public static Bundle makeFadeAnimationBundle(Context context) {
		ActivityOptions options = ActivityOptions.makeCustomAnimation(context,
				AnimIds.enterAnim,  android.R.anim.fade_out);
		return options.toBundle();
	} 
	
	/**
	 * This method calls {@link Activity#finish}, and then uses
	 * {@link Activity#overridePendingTransition} to apply a fade transition.
	 */
	public static void finishWithFadeTransition(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, AnimIds.exitAnim);
	}
}
