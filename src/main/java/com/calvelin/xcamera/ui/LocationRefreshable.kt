/*
 * Extends LocationRefreshListener with a setter that takes a RestoreCallback listener.
 */
package com.calvelin.xcamera.ui

import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback

interface LocationRefreshable: LocationRefreshListener {

    fun setLocationRefreshListener(listener: RestoreCallback)

}
