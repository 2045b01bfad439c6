/*
 * Open class whose flag starts false and is settable only inside this class.
 */
package com.calvelin.xcamera.data.model.bean

open class SwayingSwitch {
    var is_swaying_open = false
        private set
}
