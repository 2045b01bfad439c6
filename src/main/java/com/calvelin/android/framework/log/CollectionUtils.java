/*
 * Null-tolerant emptiness and size checks: a null collection, array or map counts as empty, and a
 * null collection has size 0.
 */
package com.calvelin.android.framework.log;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection arrayList) {
        return arrayList == null || arrayList.isEmpty();
    }

    /**
     * The parameter is varargs, so a call with no arguments gets an empty array and returns true.
     */
    public static <T> boolean isEmpty(T... objects) {
        return objects == null || objects.length <= 0;
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.keySet() == null || map.keySet().isEmpty();
    }

    public static int sizeOf(Collection arrayList) {
        return arrayList == null ? 0 : arrayList.size();
    }

}
