/*
 * Builds UriParser matchers with "today.camera" fixed as their second argument, while path, query
 * key and decode type come from the caller, and the companion extracts applink_url from a clip.
 */
package com.calvelin.xcamera.data.model.bean.common

import android.net.Uri
import android.text.TextUtils
import com.calvelin.xcamera.util.scheme.ReaderFactory
import com.calvelin.xcamera.util.scheme.UriParser

open class TodayCameraUriMatcher(var targetUri: Uri?, open var targetPath: String, var targetQueryKey: String?, open var type: ReaderFactory.DecodeType) : UriParser.UriMatcher(targetUri, "today.camera", targetPath, targetQueryKey, type) {
    companion object {
        fun parserAppLickUriForTencentShop(tencentShopClip: String): String {
            if (TextUtils.isEmpty(tencentShopClip)) return ""
            var result = ""
            // A lone "$" makes subSequence(1, 0) throw, so the catch leaves "".
            try {
                // a clip wrapped in "$" drops its leading and trailing "$" before parsing
                result = Uri.parse(if (tencentShopClip.startsWith("\$") && tencentShopClip.endsWith("\$")) tencentShopClip.subSequence(1, tencentShopClip.length - 1).toString() else tencentShopClip).getQueryParameter("applink_url") ?: ""
            } catch (ignore: Throwable) {
            }
            return result
        }
    }
}
