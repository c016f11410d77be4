package com.gardafen.members.sdk.utils;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.integration.okhttp3.b_2;
import com.bumptech.glide.load.h.d_2;
import com.bumptech.glide.n.a_2;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.GardafenAPI;

import java.io.InputStream;

/**
 * GlideModule implementation
 * <p>
 * Registers the API's HTTP client for loading images
 */

public final class TDGlideModule implements a_2
{


	@Override
	public void registerComponents(Context context, g_2 g)
	{
		GardafenAPI api = SdkState.gardafenApi;
		// Without an API client, Glide keeps its default loader and images load without the API's
		// HTTP client.
		if (api == null || api.getHttpClient() == null)
			return;

		// Image requests go through the API's HTTP client, so they share its configuration.
		g.s(d_2.class, InputStream.class, new b_2.a_2(SdkState.gardafenApi.getHttpClient()));
	}


	@Override
	public void applyOptions(Context context, h_2 g)
	{
		// We don't care about this
	}
}
