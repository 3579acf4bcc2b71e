package com.brinonor.lib.plugin;

/**
 * A config entry that applies when its expression holds, with a priority.
 */
public class ExpressionItem {
    /**
     * These defaults, an empty expression and priority 1, are the same ones parseAd uses.
     */
    public String expression = "";
    public Integer priority = 1;
}
