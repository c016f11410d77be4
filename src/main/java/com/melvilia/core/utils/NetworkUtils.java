/*
 * Reports connectivity: true only when the connectivity service exists and its active network is
 * connected or still connecting; a missing service or no active network gives false.
 */
package com.melvilia.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		boolean res = false;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				res = true;
			}
		}

		return res;
	}
}
