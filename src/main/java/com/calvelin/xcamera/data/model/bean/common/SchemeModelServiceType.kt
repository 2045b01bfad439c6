/*
 * Maps service types to parser classes, and JSON, backed by AppSchemeJsonServices, is its only
 * entry.
 */
package com.calvelin.xcamera.data.model.bean.common

import com.calvelin.xcamera.util.scheme.BaseParser

/**
 * service type枚举
 */
enum class SchemeModelServiceType(var clazz: Class<out BaseParser>) {
    JSON(AppSchemeJsonServices::class.java);
}
