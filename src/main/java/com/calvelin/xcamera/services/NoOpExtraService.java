/*
 * A PrefService with no members of its own, adding no behaviour.
 */
package com.calvelin.xcamera.services;

import com.calvelin.android.framework.services.PrefService;

public class NoOpExtraService implements PrefService {
}
