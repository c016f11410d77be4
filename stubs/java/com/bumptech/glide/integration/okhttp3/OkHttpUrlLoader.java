// Stand-in for Glide's okhttp3 integration (com.github.bumptech.glide:okhttp3-integration for
// Glide 3, not in this build): loads GlideUrl images through a given OkHttp client, sending the
// GlideUrl's headers.
package com.bumptech.glide.integration.okhttp3;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl url, int width, int height) {
        return new DataFetcher<InputStream>() {
            private volatile Call call;
            private ResponseBody body;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                Request.Builder request = new Request.Builder().url(url.toStringUrl());
                for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                    request.addHeader(header.getKey(), header.getValue());
                }
                call = client.newCall(request.build());
                Response response = call.execute();
                body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("Request failed with code: " + response.code());
                }
                return body.byteStream();
            }

            @Override
            public void cleanup() {
                if (body != null) {
                    body.close();
                }
            }

            @Override
            public String getId() {
                return url.getCacheKey();
            }

            @Override
            public void cancel() {
                if (call != null) {
                    call.cancel();
                }
            }
        };
    }
}
