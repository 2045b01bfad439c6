/*
 * A HistoryService with no members of its own, adding no behaviour.
 */
package com.calvelin.xcamera.services;

import com.calvelin.android.framework.services.HistoryService;

public class NoOpService implements HistoryService {
}
