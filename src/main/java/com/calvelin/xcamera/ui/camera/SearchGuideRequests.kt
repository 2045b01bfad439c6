package com.calvelin.xcamera.ui.camera

/**
 * The request code under which the search guide opens the watermark search for a result.
 */
fun searchWatermarkRequestCode(): Int = 1001
