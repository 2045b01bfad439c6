/*
 * Response payload extending BaseResponseData that holds a mutable list of customers.
 */
package com.calvelin.xcamera.data.model.bean

import java.util.ArrayList

import xhey.com.network.model.BaseResponseData

class CustomerListResponse(val customers: ArrayList<Customer>) : BaseResponseData() {
}
