/*
 * Null-tolerant SparseArray checks: hasKey is false for a null array, and isEmpty is true for a
 * null or empty one.
 */
package com.brinonor.lib.nads.utils;

import android.util.SparseArray;

public class AdUtils {
    public static boolean hasKey(SparseArray<?> array, int key) {
        return array != null && array.indexOfKey(key) > -1;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }
}
