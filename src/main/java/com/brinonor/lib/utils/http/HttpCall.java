/*
 * Runs one GET per call on its own new thread and buffers the whole body into memory. Only a 200
 * status counts as success; any other status or I/O error goes to onFailure instead. Both outcomes
 * are posted to the main-thread handler, so callbacks never run on the network thread.
 */
package com.brinonor.lib.utils.http;

import com.brinonor.lib.plugin.MainThreads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET on a background thread; the callback runs on the main thread.
 */
public class HttpCall implements Runnable {
    private final String url;
    private final HttpCallback callback;

    public HttpCall(String url, HttpCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void enqueue() {
        // Each enqueue starts a fresh thread; there is no pool or limit.
        new Thread(this, "HttpCall").start();
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10 seconds; hitting either throws an IOException and so ends in
            // onFailure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // Any non-200 status, redirects and 204 included, is turned into an IOException so it
            // takes the failure path.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            final HttpResponse response = new HttpResponse(code, out.toByteArray());
            MainThreads.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(response);
                }
            });
        } catch (final IOException e) {
            // Only IOException is caught; any other exception ends the thread without calling
            // back.
            MainThreads.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(HttpCall.this, e);
                }
            });
        }
    }
}
