// Stand-in for the Mnt (Batmobi) ad SDK (com.mnt): ad type constants, each carrying a distinct int.
package com.mnt;

public class MntAdType {
    static final int TYPE_BANNER = 1;
    static final int TYPE_INTERSTITIAL = 2;
    static final int TYPE_NATIVE = 3;

    public static final MntAdType INTERSTITIAL_320X480 = new MntAdType(TYPE_INTERSTITIAL);
    public static final MntAdType NATIVE = new MntAdType(TYPE_NATIVE);

    private final int type;

    MntAdType(int type) { this.type = type; }

    public int getType() { return type; }

    public static class Banner {
        public static final MntAdType BANNER_320X50 = new MntAdType(TYPE_BANNER);
    }
}
