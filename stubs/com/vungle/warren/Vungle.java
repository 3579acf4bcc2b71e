// Stand-in for the Vungle SDK (com.vungle.warren): reports that the SDK is never initialised in this app.
package com.vungle.warren;

public class Vungle {
    private Vungle() {
    }

    /**
     * Always false, unlike the SDK after init.
     */
    public static boolean isInitialized() { return false; }
}
