/*
 * Service type that extends ServiceModule and declares no methods of its own.
 */
package com.calvelin.android.framework.services;

import com.calvelin.android.framework.ServiceModule;

public interface JobService extends ServiceModule {

}
