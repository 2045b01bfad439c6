/*
 * Watermark item that carries only a single text string.
 */
package com.calvelin.xcamera.ui.newEdit

class TextWatermarkItem(val text: String) : WatermarkItem2
