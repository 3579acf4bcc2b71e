// Stand-in for the Mnt (Batmobi) ad SDK (com.mnt): one native ad whose texts and URLs are derived from its placement id and index.
package com.mnt;

import java.util.Collections;
import java.util.List;

public class Ad {
    public static final String AD_CREATIVE_SIZE_320X200 = "320x200";

    private final String placementId;
    private final int index;

    Ad(String placementId, int index) {
        this.placementId = placementId;
        this.index = index;
    }

    public String getAdCallToAction() { return "Install"; }

    public String getName() { return "Ad " + placementId + " #" + index; }

    public String getDescription() { return "Sample ad " + index + " for placement " + placementId; }

    public String getIcon() { return "http://localhost/icon/" + placementId + ".png"; }

    public List<String> getCreatives(String size) {
        if (!AD_CREATIVE_SIZE_320X200.equals(size)) return Collections.emptyList();
        return Collections.singletonList("http://localhost/creative/" + placementId + "_" + index + "_" + size + ".png");
    }
}
