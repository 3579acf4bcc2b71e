/*
 * Impression cap together with the count already shown; max_impressions starts at 1000 and
 * had_impressions at 0.
 */
package com.brinonor.lib.nads.model;

import com.brinonor.lib.plugin.ExpressionItem;

import java.io.Serializable;

public class ImpressionLimit extends ExpressionItem implements Serializable{
    public int max_impressions = 1000;

    /**
     * Compares expression, max and priority but ignores had_impressions. expected and both
     * priorities must be non-null.
     */
    public boolean compare(ImpressionLimit expected) {
        if (this == expected) {
            return true;
        }
        if (!this.expression.equals(expected.expression)
                || this.max_impressions != expected.max_impressions
                || this.priority.intValue() != expected.priority.intValue()) {
            return false;
        }
        return true;
    }
    public int had_impressions = 0;
}
