package com.brinonor.lib.utils;

import android.text.TextUtils;

public class ExpressionUtils {
    /**
     * An empty condition holds; otherwise it is a comma-separated list of the ad types it holds for.
     */
    public static boolean matches(String condition, String adType) {
        if (TextUtils.isEmpty(condition)) {
            return true;
        }
        for (String type : condition.split(",")) {
            if (type.trim().equals(adType)) {
                return true;
            }
        }
        return false;
    }
}
