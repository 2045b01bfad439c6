package com.calvelin.xcamerasdk.model.cv

import com.calvelin.xcamerasdk.algorithm.nn.PlateResult

/**
 * Number-plate result: the plate as shown (with the middle dot) and its colour.
 */
class LPRDataCollect(val formatCharacter: String?, val color: String?) : AbsCVDataCollect() {

    companion object {
        /** From a recognizer result; no plate gives empty fields. */
        @JvmStatic
        fun create(result: PlateResult?): LPRDataCollect =
            if (result == null) LPRDataCollect(null, null) else LPRDataCollect(result.label, result.color)

        /** From a plate and colour corrected by hand. */
        @JvmStatic
        fun create(plate: String, color: String): LPRDataCollect = LPRDataCollect(plate, color)
    }
}
