// Stand-in for the Mnt (Batmobi) ad SDK (com.mnt): loaded native ads; registered views report clicks.
package com.mnt;

import android.view.View;
import java.util.List;

public class MntNative {
    private final List<Ad> ads;
    private final IAdListener listener;

    MntNative(List<Ad> ads, IAdListener listener) {
        this.ads = ads;
        this.listener = listener;
    }

    public List<Ad> getAds() { return ads; }

    public void registerView(View view, Ad ad) {
        if (view == null) return;
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
    }
}
