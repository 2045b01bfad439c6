package com.calvelin.xcamera.uicompat.v310

/**
 * Made fresh for a stub each time its builder is read; it belongs to that stub.
 */
class ViewStubBuilder(val stub: XHeyViewStubCompat)
