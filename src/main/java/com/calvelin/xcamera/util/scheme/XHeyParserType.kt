/*
 * Maps each parser kind to the class that implements it.
 */
package com.calvelin.xcamera.util.scheme

enum class XHeyParserType(var clazz: Class<out BaseParser>) {
    CLIP(XHeyClipServices::class.java),
    URI(UriParser::class.java),
    JSON(JsonModelParser::class.java)
}
