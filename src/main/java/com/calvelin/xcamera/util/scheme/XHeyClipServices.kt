package com.calvelin.xcamera.util.scheme

/**
 * The parser of the app's codes copied to the clipboard: JSON models, found by their registered
 * keys.
 */
open class XHeyClipServices : JsonModelParser()
