package com.brinonor.lib.ads.common;

import java.util.HashMap;

/**
 * The touch levels of the config's "touch" section, by "network_type", and the settings passed to
 * the bidding network before each request.
 */
public class AdConfig {
    public static String testDeviceId;
    public static boolean childDirected;
    public final HashMap<String, Integer> touchLevels = new HashMap<>();

    /** The touch level 0 to 5 for a network and ad type; 0 when none is set. */
    public int getPriority(String name, String type) {
        // The key is name, "_", then type, e.g. "duapps_video".
        Integer level = touchLevels.get(name + "_" + type);
        // Clamped to 0..5: a stored 9 gives 5 and -2 gives 0.
        return level == null ? 0 : Math.max(0, Math.min(5, level));
    }
}
