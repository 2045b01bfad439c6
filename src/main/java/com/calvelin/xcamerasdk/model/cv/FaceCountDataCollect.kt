package com.calvelin.xcamerasdk.model.cv

import android.graphics.RectF
import com.calvelin.xcamerasdk.algorithm.nn.FaceInfoResult

/**
 * Face-count result: the number of faces and each face rect as left, top, right, bottom.
 */
class FaceCountDataCollect(val faceCount: Int, val faceRects: List<List<Float>>) : AbsCVDataCollect() {

    companion object {
        private fun toList(rect: RectF): List<Float> = listOf(rect.left, rect.top, rect.right, rect.bottom)

        /** From a detector result; a failed or missing result counts zero faces. */
        @JvmStatic
        fun create(result: FaceInfoResult?): FaceCountDataCollect {
            val faces = result?.result ?: emptyList()
            return FaceCountDataCollect(faces.size, faces.mapNotNull { it.rect?.let(::toList) })
        }

        /** From rects corrected by hand. */
        @JvmStatic
        fun create(rects: List<RectF>): FaceCountDataCollect = FaceCountDataCollect(rects.size, rects.map(::toList))
    }
}
