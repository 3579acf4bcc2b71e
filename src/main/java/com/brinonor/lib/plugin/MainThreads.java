package com.brinonor.lib.plugin;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreads {
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
