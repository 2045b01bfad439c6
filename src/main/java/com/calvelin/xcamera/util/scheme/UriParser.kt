/*
 * Turns a matching Uri into a registered ParseModel. parseUri accepts the Uri only when its scheme
 * starts with matchScheme and its authority starts with matchAuthor. It then builds JSON from one
 * named query parameter or from all of them, decodes it according to decodeType and parses it with
 * Gson. The model is returned only if checkSuccess is true, and every other outcome, including
 * exceptions from reading or parsing, gives null.
 */
package com.calvelin.xcamera.util.scheme

import android.net.Uri

open class UriParser : BaseParser() {

    fun <T : ParseModel> parseUri(uriMatcher: UriMatcher, registerClazzKey: String): T? {
        if (uriMatcher.uri == null) return null
        if (uriMatcher.uri!!.scheme?.startsWith(uriMatcher.matchScheme) != true) return null
        // matchAuthor is dereferenced with !!, so it must be non-null; this check sits outside
        // runCatching.
        if (uriMatcher.matchAuthor!!.let { uriMatcher.uri!!.authority?.startsWith(it) } != true) return null
        val model = get(registerClazzKey) ?: return null
        kotlin.runCatching {
            val matchKey = uriMatcher.matchQueryKey
            // With a query key, that parameter's value alone is the JSON, and an absent parameter
            // becomes an empty string.
            val reader = if (matchKey != null) {
                val content = uriMatcher.uri!!.getQueryParameter(matchKey) ?: ""
                ReaderFactory.createReader(
                    content,
                    uriMatcher.decodeType
                )
            } else {
                // Without a key, the first value of each parameter goes into a map that is then
                // serialised: for ?a=1&b=2 the JSON object holds a as "1" and b as "2", since
                // every value is a string.
                ReaderFactory.createReader(
                    toJson(
                        hashMapOf<String, String>().apply {
                            uriMatcher.uri!!.queryParameterNames.forEach { key ->
                                uriMatcher.uri!!.getQueryParameters(key)?.firstOrNull()
                                    ?.let { value ->
                                        kotlin.runCatching {
                                            if (uriMatcher.decodeType == ReaderFactory.DecodeType.DEFAULT_STRING) {
                                                put(key, value)
                                            } else {
                                                // Base64 values are decoded one by one, so each
                                                // parameter carries its own encoding.
                                                this[key] =
                                                    ReaderFactory.createReader(
                                                        value,
                                                        uriMatcher.decodeType
                                                    ).readText()
                                            }
                                        }.onFailure {
                                            it.printStackTrace()
                                        }
                                    }
                            }
                        }
                    ) ?: "", ReaderFactory.DecodeType.DEFAULT_STRING
                )
            }
            val result = fromJson<T>(reader, model)
            if (result?.checkSuccess() == true) {
                return result
            }
        }.onFailure {
            it.printStackTrace()
        }
        return null
    }

    open class UriMatcher(
        open var uri: Uri?,
        var matchScheme: String,
        var matchAuthor: String?,
        var matchQueryKey: String?,
        var decodeType: ReaderFactory.DecodeType = ReaderFactory.DecodeType.DEFAULT_STRING
    )
}
