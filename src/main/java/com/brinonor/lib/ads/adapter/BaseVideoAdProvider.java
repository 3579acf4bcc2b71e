package com.brinonor.lib.ads.adapter;

import com.brinonor.lib.nads.adapter.AdConfigItem;

/**
 * Base of the DuApps video provider.
 */
public abstract class BaseVideoAdProvider extends AdConfigItem {
}
