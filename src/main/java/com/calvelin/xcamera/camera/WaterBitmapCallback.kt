/*
 * An interface of its own with no new members; setWaterBitmapCallback gives it to the builder.
 */
package com.calvelin.xcamera.camera

interface WaterBitmapCallback : CameraCallback
