/*
 * Below Android 8.0 (API 26) this starts JWTRefreshService under a wake lock; on newer versions
 * the broadcast is ignored.
 */
package com.gardafen.members.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

public final class JWTRefreshReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			return;

		// Start the service
		Intent serviceIntent = new Intent(context, JWTRefreshService.class);
		startWakefulService(context, serviceIntent);
	}
}
