/*
 * Keeps a registry from string keys to ParseModel classes and gives subclasses Gson conversion,
 * building a new Gson for each call.
 */
package com.calvelin.xcamera.util.scheme

import com.google.gson.Gson
import java.io.Reader
import java.lang.reflect.Type

open class BaseParser {
    private val parseModelMap = hashMapOf<String, Class<out ParseModel>?>()

    fun registerModel(key: String, modelClass: Class<out ParseModel>) {
        // Registering the same key again replaces the earlier class.
        parseModelMap[key] = modelClass
    }

    fun get(key: String): Class<out ParseModel>? {
        return parseModelMap[key]
    }

    protected fun <T : ParseModel> fromJson(json: Reader, clazz: Class<out ParseModel>): T? {
        return Gson().fromJson(json, clazz as Type)
    }

    protected fun toJson(obj: Any): String? {
        return Gson().toJson(obj)
    }
}
