package com.gardafen.members.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import b.k.a.a_2;

public final class JWTRefreshReceiver extends a_2
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Returns right away on Android O and later, so the broadcast only starts the refresh
		// service on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			return;

		// Start the service
		Intent serviceIntent = new Intent(context, JWTRefreshService.class);
		a_2.c(context, serviceIntent);
	}
}
