/*
 * Returns the multiplier mapped to a key, or 1 when Check reports the map empty or the key is
 * absent.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.xcamerasdk.util.Check;

import java.util.Map;

public class MultiplierMap {

    public Map<Integer, Integer> multipliers;

    public int getMultiplier(int key) {
        if (Check.INSTANCE.isEmpty(multipliers)) return 1;
        if (multipliers.containsKey(key)) return multipliers.get(key);
        return 1;
    }
}
