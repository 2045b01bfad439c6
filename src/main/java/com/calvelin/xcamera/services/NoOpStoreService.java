/*
 * An OrderService with no members of its own, adding no behaviour.
 */
package com.calvelin.xcamera.services;

import com.calvelin.android.framework.services.OrderService;

public class NoOpStoreService implements OrderService {
}
