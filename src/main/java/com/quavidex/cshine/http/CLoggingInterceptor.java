/*
 * OkHttp interceptor that always logs the request line and headers, then either the failure or the
 * response status, URL, elapsed time and headers. The body is added only when the level is BODY.
 */
package com.quavidex.cshine.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its response. The body is logged from a peeked copy, so the caller still
 * reads the whole body.
 */
public class CLoggingInterceptor implements Interceptor {

    private static final String TAG = "CLoggingInterceptor";

    public enum Level {
        /** Request line, response status, the headers and the response body. */
        BODY
    }

    /**
     * Null until setLevel is called, and then no body is logged. It is volatile, so a level set on
     * another thread is seen by the next request.
     */
    private volatile Level level;

    public CLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Log.d(TAG, request.headers().toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            // Rethrown, so the caller still receives the failure after it has been logged.
            throw e;
        }
        // Nanoseconds to milliseconds with truncation: 250,400,000 ns is logged as 250ms.
        long tookMs = (System.nanoTime() - start) / 1000000;
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        Log.d(TAG, response.headers().toString());
        if (level == Level.BODY && response.body() != null) {
            // Long.MAX_VALUE peeks the whole body, so all of it is held in memory while it is
            // logged.
            Log.d(TAG, response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }
}
