/*
 * Carries a response's list of hot search keywords as plain strings.
 */
package com.calvelin.xcamera.data.model.bean.search

import xhey.com.network.model.BaseResponseData

class WMHotKeyWords(val list: List<String>) : BaseResponseData()
