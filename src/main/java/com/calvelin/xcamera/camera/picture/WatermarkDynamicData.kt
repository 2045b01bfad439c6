/*
 * Two mutable top-level values shared across the package, with fixed defaults.
 */
package com.calvelin.xcamera.camera.picture

var id52_600: String = "尚未发现车牌号"

var id54_700: Int = 0
