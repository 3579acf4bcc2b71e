package com.brinonor.lib.nads.cache;

import com.brinonor.lib.nads.model.ImpressionLimit;
import com.brinonor.lib.nads.model.PriorityRule;
import com.brinonor.lib.utils.ExpressionUtils;

import java.util.List;

/**
 * Picks the first rule whose condition holds for the ad type.
 */
class PriorityResolver {
    private static final PriorityResolver instance = new PriorityResolver();

    static PriorityResolver getInstance() {
        return instance;
    }

    /**
     * The first matching rule wins, so list order decides. With no match or no rules the priority
     * is 1.
     */
    int getPriority(String adType, List<PriorityRule> rules) {
        for (PriorityRule rule : rules) {
            if (ExpressionUtils.matches(rule.condition, adType)) {
                return rule.value;
            }
        }
        return 1;
    }

    /** The first limit whose expression holds; with none, an unlimited one. */
    ImpressionLimit getImpressions(String adType, List<ImpressionLimit> limits) {
        // A limit with an empty expression matches every type.
        for (ImpressionLimit limit : limits) {
            if (ExpressionUtils.matches(limit.expression, adType)) {
                return limit;
            }
        }
        return new ImpressionLimit();
    }
}
