/*
 * EventBus payload holding an int type; QrCodeWidget posts 0 or 1.
 */
package com.calvelin.xcamera.ui.watermark.qrcode

class QrCodeEvent(val type: Int)
