/*
 * Wraps the customers of a search response and converts a single customer into the SiteVisited
 * shape.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

import xhey.com.network.model.BaseResponseData

data class ConsumerSearchData(val customers: ArrayList<ConsumerData>) : BaseResponseData() {
    companion object {
        /**
         * Fills distance with an empty string and sets type to 1. A locationID of 42 becomes "42",
         * and null becomes "". LastVisitedInfo is left at its defaults, and contractName and
         * contractTel are dropped.
         */
        fun transformToSiteVisited(consumerData: ConsumerData): SiteVisited {
            return SiteVisited(
                SiteInfo(
                    address = consumerData.address,
                    coverFile = consumerData.coverURL,
                    distance = "",
                    lat = consumerData.lat,
                    lng = consumerData.lng,
                    customerID = consumerData.locationID?.toString() ?: "",
                    customerName = consumerData.name,
                    type = 1
                ),
                LastVisitedInfo()
            )
        }
    }
}
