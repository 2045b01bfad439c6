/*
 * Response payload that adds an integer role to the shared base response data.
 */
package com.calvelin.xcamera.ui.workspace.cityrole.model

import xhey.com.network.model.BaseResponseData

class CityRoleResponse(val role: Int) : BaseResponseData()
