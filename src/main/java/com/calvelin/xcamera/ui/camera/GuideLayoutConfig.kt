/*
 * Pairs a LightMode with a RoundCorner setting as one read-only configuration value.
 */
package com.calvelin.xcamera.ui.camera

class GuideLayoutConfig(
    val lightMode: LightMode,
    val corner : RoundCorner
)
