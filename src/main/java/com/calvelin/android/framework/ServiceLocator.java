/*
 * Maps service interfaces to implementations and caches one instance per interface. register
 * records an implementation class, and bind installs a ready object directly. getInstance returns
 * the cached object or creates one on first request with the no-argument constructor. Both static
 * maps are plain HashMaps with no synchronisation.
 */
package com.calvelin.android.framework;

import java.util.HashMap;
import java.util.Map;

public final class ServiceLocator {

    private static Map<Class<? extends ServiceModule>, Class<? extends ServiceModule>> implementations = new HashMap<>();
    private static Map<Class<? extends ServiceModule>, ServiceModule> instances = new HashMap<>();

    public static <T extends ServiceModule> T getInstance(Class<T> clazz) {
        // register or bind must come first; otherwise target is null and the call throws. If
        // reflection fails, null is stored and returned, and the next call tries again because a
        // null entry reads as missing.
        T obj = (T) instances.get(clazz);
        if(obj == null) {
            Class<? extends ServiceModule> target = implementations.get(clazz);
            try {
                obj = (T)target.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            instances.put(clazz, obj);
        }
        return obj;
    }

    /**
     * Registering after an instance is cached does not replace that instance.
     */
    public static <T extends ServiceModule> void register(Class<T> identifier, Class<? extends T> implClass) {
        implementations.put(identifier, implClass);
    }

    /**
     * A bound object is returned directly by getInstance, with no reflection.
     */
    public static <T extends ServiceModule> void bind(Class<T> identifier, T obj) {
        instances.put(identifier, obj);
    }
}
