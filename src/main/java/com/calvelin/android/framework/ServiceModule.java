/*
 * Marker interface with no methods, used as the key and value bound for ServiceLocator.
 */
package com.calvelin.android.framework;

public interface ServiceModule {
}
