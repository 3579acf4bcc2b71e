// Stand-in for the Mnt (Batmobi) ad SDK (com.mnt): error code handed to IAdListener.onAdError.
package com.mnt;

public class AdError {
    private final int code;

    public AdError(int code) { this.code = code; }

    public int getErrorCode() { return code; }
}
