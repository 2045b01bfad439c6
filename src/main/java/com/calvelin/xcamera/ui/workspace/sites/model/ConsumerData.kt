/*
 * Holds one customer from a search response; ConsumerSearchData.transformToSiteVisited maps it
 * into a SiteVisited.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

data class ConsumerData(val address: String?,

                        val contractName: String?,

                        val contractTel: String?,

                        val coverURL: String?,
                        val lat: Double = 0.0,

                        val lng: Double = 0.0,

                        val locationID: Int?,

                        val name: String?,

                        )
