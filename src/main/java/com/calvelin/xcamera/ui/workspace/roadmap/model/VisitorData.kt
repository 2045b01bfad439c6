/*
 * Paged visitor result with a paging cursor string, a location total and a list of visitors, built
 * on the base response type.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import com.google.gson.annotations.SerializedName

import xhey.com.network.model.BaseResponseData

/**
 * Gson fills routePersons from either the routePersons key or the locationDistribution key, so
 * both response shapes produce the same list.
 */
data class VisitorData(
    val pageCond: String,
    val locationTotal: Int,
    @SerializedName(value = "routePersons", alternate = ["locationDistribution"])
    val routePersons: List<Visitor>
) : BaseResponseData()
