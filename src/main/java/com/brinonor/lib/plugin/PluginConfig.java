package com.brinonor.lib.plugin;

import android.content.Context;

import com.brinonor.lib.R;

/**
 * Where the ad config is fetched from and the key it is encrypted with; read from the string
 * resources, and settable so that a run points the URL at this machine.
 */
public class PluginConfig {
    public static String configUrl;
    public static String configKey;

    public static void init(Context context) {
        // A value set before init is kept. Only null fields are read from resources.
        if (configUrl == null) {
            configUrl = context.getString(R.string.brinonor_config_url);
        }
        if (configKey == null) {
            configKey = context.getString(R.string.brinonor_config_key);
        }
    }
}
