/*
 * Makes Glide load GlideUrl images through the OkHttp client of the SDK's API object, so image
 * requests go through that same client.
 */
package com.gardafen.members.sdk.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.GardafenAPI;

import java.io.InputStream;

/**
 * GlideModule implementation
 * <p>
 * Registers the API's HTTP client for loading images
 */

public final class TDGlideModule implements GlideModule
{


	@Override
	public void registerComponents(Context context, Glide g)
	{
		GardafenAPI api = SdkState.gardafenApi;
		// If the API or its client does not exist yet when Glide registers components, nothing is
		// registered and Glide keeps its default URL loader.
		if (api == null || api.getHttpClient() == null)
			return;

		g.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(SdkState.gardafenApi.getHttpClient()));
	}


	@Override
	public void applyOptions(Context context, GlideBuilder g)
	{
		// We don't care about this
	}
}
