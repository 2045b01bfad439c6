/*
 * Exposes a single setup call on a singleton; its body is empty.
 */
package com.calvelin

object AppEntry {

    fun setup() {
    }

}
