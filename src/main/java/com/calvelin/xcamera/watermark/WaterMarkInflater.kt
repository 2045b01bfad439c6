/*
 * Wraps a Context in a private mutable property and declares nothing else.
 */
package com.calvelin.xcamera.watermark

import android.content.Context

class WaterMarkInflater(private var context: Context)
