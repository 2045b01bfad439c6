/*
 * Adds a terminal ID and a service ID to the shared response data fields.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import xhey.com.network.model.BaseResponseData

class TerminalResponse(val terminalID:Long, val serviceID:Long) :
    BaseResponseData()
