/*
 * RectF that also carries an auto flag, an order and a label.
 */
package com.calvelin.xcamera.ui.widget.transform

import android.graphics.RectF

class SpecialRect : RectF() {
    var isAuto = true
    var order = -1
    var label = 0
}
