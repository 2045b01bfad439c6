/*
 * Response data that carries the customer ID returned after adding a customer.
 */
package com.calvelin.xcamera.data.model.bean.customer

import xhey.com.network.model.BaseResponseData

class AddCustomerResponse(var customerID: String) : BaseResponseData()
