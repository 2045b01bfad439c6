/*
 * Server response holding the label groups; the list may be null.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import xhey.com.network.model.BaseResponseData

data class AllLabels(
    var labelGroups: List<LabelGroupModel>?
) : BaseResponseData()
