// Stand-in for the Mnt (Batmobi) ad SDK (com.mnt): a load request (context, placement, type, listener) made by its Builder.
package com.mnt;

import android.content.Context;

public class MntBuild {
    final Context context;
    final String placementId;
    final int adType;
    final IAdListener listener;
    final String[] creatives;

    private MntBuild(Builder b) {
        context = b.context;
        placementId = b.placementId;
        adType = b.adType;
        listener = b.listener;
        creatives = b.creatives;
    }

    public static class Builder {
        private final Context context;
        private final String placementId;
        private final int adType;
        private final IAdListener listener;
        private String[] creatives;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public Builder setCreatives(String[] sizes) {
            this.creatives = sizes;
            return this;
        }

        public MntBuild build() { return new MntBuild(this); }
    }
}
