/*
 * Holds the fields of a shared group watermark, read in as a ParseModel; checkSuccess decides
 * whether the read counts as a match.
 */
package com.calvelin.xcamera.data.model.bean

import com.calvelin.xcamera.util.scheme.ParseModel
import com.calvelin.xcamera.util.scheme.ParseModel.HashScore
import com.calvelin.xcamera.util.scheme.ParseModel.ScoreExclude

import java.io.Serializable

class WaterMarkGroupShareBean : ParseModel, Serializable {
    /**
     * Counts as a match only when the reflected score is above zero; a score of zero or less means
     * no match.
     */
    override fun checkSuccess() = ParseModel.ScoreCalculator.reflectScore(this) > 0 //分数大于0即匹配

    @HashScore
    var configFile: String? = null
    var environment: String? = null
    var inviteeID: String? = null
    var inviterID: String? = null
    var joinPermission = false
    var type: String? = null

    @ScoreExclude([""])
    var clipboardType: String? = "SHARE_GROUP_WATERMARK"

}
