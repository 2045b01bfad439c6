/*
 * Response body holding a person's list of photos plus three boolean permission flags that all
 * default to false.
 */
package com.calvelin.xcamera.ui.score.model

import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean
import xhey.com.network.model.BaseResponseData

class PersonalScoreResponse : BaseResponseData() {
    var photos: ArrayList<PhotosBean> = arrayListOf()
    var canScore: Boolean = false
    var canViewOthers: Boolean = false
    var canShareOthers: Boolean = false
}
