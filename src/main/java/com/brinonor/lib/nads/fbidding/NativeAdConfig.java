package com.brinonor.lib.nads.fbidding;

/**
 * Native sibling of VideoAdConfig; counts its loads.
 */
public class NativeAdConfig {
    private static NativeAdConfig instance;
    /**
     * Counts loads. Nothing here resets it.
     */
    public int loadCount = 0;

    /**
     * Created on the first call and shared afterwards.
     */
    public static NativeAdConfig getInstance() {
        if (instance == null) {
            instance = new NativeAdConfig();
        }
        return instance;
    }
}
