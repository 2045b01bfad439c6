/*
 * Declares a service module that reports whether its service is currently available.
 */
package com.calvelin.android.framework.services

import com.calvelin.android.framework.ServiceModule

interface Availability : ServiceModule {

    /**
     * Availability from service
     */
    fun isAvailable(): Boolean

    companion object
}
