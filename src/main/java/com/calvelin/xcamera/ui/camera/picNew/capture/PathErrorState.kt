package com.calvelin.xcamera.ui.camera.picNew.capture

// Shared state for repeated save failures caused by storage path errors
var PathErrorCount = 0
/**
 * These are shared by all instances; a successful save zeroes only the count.
 */
var PathErrorHandled = false
var PathErrorDialogShown = false
