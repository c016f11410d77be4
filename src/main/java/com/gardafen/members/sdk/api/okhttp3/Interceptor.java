/*
 * Defines a callback that takes a request and a response and may return a Request; NONE is a
 * ready-made no-op implementation.
 */
package com.gardafen.members.sdk.api.okhttp3;

public interface Interceptor {

    /** Always answers with no request. */
    Interceptor NONE = new Interceptor() {
        @Override
        public Request intercept(Request2 request, Response response) {
            return null;
        }
    };

    Request intercept(Request2 request, Response chain);
}
