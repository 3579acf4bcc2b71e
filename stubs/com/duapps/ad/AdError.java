// Stand-in for the DuApps ad SDK (com.duapps.ad): an error code and message reported when an ad fails.
package com.duapps.ad;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
