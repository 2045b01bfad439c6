/*
 * Response payload carrying the customer total and the number added last month.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

import xhey.com.network.model.BaseResponseData

data class CustomerStatisticsData(

        /**
         * 客户总数
         */
        val total: Int,

        /**
         * 上月新增客户
         */
        val lastMonthAdded: Int

) : BaseResponseData()
