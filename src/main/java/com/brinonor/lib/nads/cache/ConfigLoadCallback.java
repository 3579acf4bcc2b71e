/*
 * Handles the result of the remote ad config request for AdConfigManager. Both outcomes clear its
 * isLoading flag. A response is decrypted, stored in preferences and timestamped, and then
 * AdManager is told the config was updated.
 */
package com.brinonor.lib.nads.cache;

import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.plugin.PluginConfig;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.utils.CommonUtils;
import com.brinonor.lib.utils.http.HttpCall;
import com.brinonor.lib.utils.http.HttpCallback;
import com.brinonor.lib.utils.http.HttpResponse;

import java.io.IOException;

class ConfigLoadCallback implements HttpCallback {
    final AdConfigManager service;

    ConfigLoadCallback(AdConfigManager configManager) {
        this.service = configManager;
    }

    @Override
    public void onFailure(HttpCall call, IOException ex) {
        AdLog.printException(ex);
        this.service.isLoading = false;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // Cleared first, so the flag is reset even when a step below throws.
        this.service.isLoading = false;
        try {
            // If decoding or decryption throws, none of the later steps run, so the stored config,
            // the timestamp and the update notice all stay as they were.
            String res = CommonUtils.decrypt(new String(response.body, "utf-8"), PluginConfig.configKey);
            AppContext.prefs.putString("LAST_AD_CONFIG_DATA", res);
            AdConfigManager.lastConfigTime = System.currentTimeMillis() / 1000L;
            AdLog.info("NGAds_AdConfigService_loadRemoteData ---> " + res);
            AdManager.getInstance().onConfigUpdated();
        } catch (Exception ex) {
            AdLog.error("Receive cfg data Error!!!", ex);
        }
    }
}
