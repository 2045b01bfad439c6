/*
 * Response body holding a list of template groups and a flag for whether the group work report was
 * read.
 */
package com.calvelin.xcamera.puzzle.model

import xhey.com.network.model.BaseResponseData

data class CombinationCloudTemplates(
    var hasReadGroupWorkReport: Boolean = false,
    var combinationTemplates: List<CombineTemplateInfo>
) : BaseResponseData()
