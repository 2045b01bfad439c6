/*
 * A TodayCameraUriMatcher fixed to the "params" query key for the given path and decode type.
 */
package com.calvelin.xcamera.data.model.bean.common

import android.net.Uri
import com.calvelin.xcamera.util.scheme.ReaderFactory

class ParamsUriMatcher(override var uri: Uri?, override var targetPath: String, override var type: ReaderFactory.DecodeType) : TodayCameraUriMatcher(uri, targetPath, "params", type) {
}
