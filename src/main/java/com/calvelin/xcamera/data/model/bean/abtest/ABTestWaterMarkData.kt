package com.calvelin.xcamera.data.model.bean.abtest

/**
 * The watermark experiment's config, as Gson reads it: whether categories show, and for each listed
 * category the watermark ids in the order the experiment shows them.
 */
class ABTestWaterMarkData {
    var categoryShow: String? = null
    var watermarkItemList: MutableList<ABTestWaterMarkItemList>? = null

    class ABTestWaterMarkItemList {
        var categoryID: String? = null
        var watermarkItems: MutableList<String>? = null
    }
}
