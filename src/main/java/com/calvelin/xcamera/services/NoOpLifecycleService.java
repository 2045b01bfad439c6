/*
 * A JobService with no members of its own, adding no behaviour.
 */
package com.calvelin.xcamera.services;

import com.calvelin.android.framework.services.JobService;

public class NoOpLifecycleService implements JobService {
}
