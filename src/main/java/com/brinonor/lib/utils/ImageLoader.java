/*
 * Fetches an image URL and decodes it into a bitmap on one of two shared worker threads, then
 * posts the bitmap back to the main thread to set it on the ImageView. A null URL or view does
 * nothing, and failures are only logged.
 */
package com.brinonor.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.brinonor.lib.plugin.MainThreads;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL's bitmap off the main thread and sets it on the view.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    /**
     * At most two downloads run at once; further calls queue behind them.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(final String url, final ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream on success and on failure.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data it cannot decode; the view is then left
                    // unchanged.
                    if (bitmap != null) {
                        // The bitmap is set through the main-thread handler because views may only
                        // be touched on the thread that owns them.
                        MainThreads.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Errors are logged only at debug level and never reach the caller.
                    AdLog.debug("ImageLoader failed for " + url + ": " + e);
                }
            }
        });
    }
}
