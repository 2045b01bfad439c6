package com.calvelin.xcamera.ui.newEdit

/**
 * Marks an item that the watermark edit screen can edit (WatermarkEditItem).
 */
interface WatermarkEditable
