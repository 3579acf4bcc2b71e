/*
 * Starts the SDK with a fixed config of three ads, 320x200 creatives and channel "200", using the
 * app key from AdConfigManager. Without a key it only logs, and only in debug builds. If
 * MntLib.init throws, the failure goes to the global AdManager listener as an error on a
 * placeholder AdBase instead of propagating.
 */
package com.brinonor.lib.nads.batmobi;

import android.text.TextUtils;

import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.cache.AdConfigManager;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.utils.AdLog;
import com.mnt.Ad;
import com.mnt.MntAdConfig;
import com.mnt.MntLib;

public class BatmobiInitializer {
    public static void initialize() {
        MntAdConfig mntAdConfig = new MntAdConfig();
        mntAdConfig.setAdsNum(3);
        mntAdConfig.setCreatives(new String[]{Ad.AD_CREATIVE_SIZE_320X200});
        mntAdConfig.setChannel("200");
        String batmobiAppKey = AdConfigManager.getInstance().appKey;
        if (!TextUtils.isEmpty(batmobiAppKey)) {
            try {
                if (AdLog.isDebug()) {
                    AdLog.logEvent("MntSDK", "initAd", "batmobi", null, null, "batmobi start init....\uff0cAppKey = " + batmobiAppKey);
                }
                MntLib.init(AppContext.context, batmobiAppKey, mntAdConfig);
            } catch (Exception e) {
                // Any exception from init lands here, not only a missing SDK, and it is reported
                // under this fixed message.
                AdManager.getInstance().listener.onAdError(
                        new AdBase("batmobi", "APP_KEY"), "batmobi sdk not found,if not use batmobi, please ignore!",
                        null);
            }
        } else if (AdLog.isDebug()) {
            AdLog.logEvent("MntSDK", "initAd", "batmobi", null,null, "batmobiAppKey is null");
        }
    }
}
