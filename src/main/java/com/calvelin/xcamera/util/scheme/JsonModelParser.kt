/*
 * Parses JSON text, plain or Base64-encoded, into the model class registered under a key.
 */
package com.calvelin.xcamera.util.scheme

open class JsonModelParser : BaseParser() {

    fun <T : ParseModel> findModel(
        json: String,
        registerClazzKey: String,
        decodeType: ReaderFactory.DecodeType
    ): T? {
        get(registerClazzKey)?.let {
            kotlin.runCatching {
                val createReader = ReaderFactory.createReader(json, decodeType)
                val result = fromJson<T>(createReader, it)
                // A model is returned only when checkSuccess is true; an unknown key, a parse
                // exception or a failed check all give null.
                if (result?.checkSuccess() == true) {
                    return result
                }
            }.onFailure {
                it.printStackTrace()
            }
        }
        return null
    }
}
