/*
 * Parses scheme JSON into a ParseModel of the caller's chosen type, found by the enum constant's
 * schemePath.
 */
package com.calvelin.xcamera.data.model.bean.common

import com.calvelin.xcamera.util.scheme.JsonModelParser
import com.calvelin.xcamera.util.scheme.ParseModel
import com.calvelin.xcamera.util.scheme.ReaderFactory

/**
 * 通用解析协议类
 */
class AppSchemeJsonServices : JsonModelParser() {


    fun <T : ParseModel> findModel(json: String, keyEnum: AppCommonSchemeModelEnum, decodeType: ReaderFactory.DecodeType): T? {
        // Passing the String path makes this call resolve to the JsonModelParser overload instead
        // of recursing.
        return this@AppSchemeJsonServices.findModel(json, keyEnum.key.schemePath, decodeType)
    }

}
