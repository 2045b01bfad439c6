package com.calvelin.xcamera.ui.verification

import com.google.gson.annotations.SerializedName
import xhey.com.network.model.BaseResponseData

/**
 * The reply of the photo verification: what kind of picture it is ([PictureClassification.desc])
 * and the checks it passed or failed ([VerifyStatus] names).
 */
class PictureVerifyResult : BaseResponseData() {
    @SerializedName("classification")
    var classification: String? = null

    @SerializedName("verifyStatus")
    var verifyStatus: List<String>? = null

    /** An unknown or missing kind counts as [PictureClassification.OTHERS]. */
    fun pictureClassification(): PictureClassification =
        PictureClassification.values().firstOrNull { it.desc == classification } ?: PictureClassification.OTHERS

    /** Names that are no [VerifyStatus] are left out. */
    fun statuses(): List<VerifyStatus> =
        verifyStatus.orEmpty().mapNotNull { name -> VerifyStatus.values().firstOrNull { it.name == name } }
}
