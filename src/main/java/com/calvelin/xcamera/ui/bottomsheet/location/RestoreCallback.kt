/*
 * Callback that receives a possibly null Bundle to restore state from.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import android.os.Bundle

interface RestoreCallback {
    fun restore(bundle: Bundle?)
}
