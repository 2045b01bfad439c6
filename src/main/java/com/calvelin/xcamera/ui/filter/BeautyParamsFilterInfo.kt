/*
 * Builds a FilterInfo from pid, name and intensity, fixing the other two arguments to null and -1.
 */
package com.calvelin.xcamera.ui.filter

import com.calvelin.xcamera.data.model.bean.FilterInfo

class BeautyParamsFilterInfo(var pid: String, var name: String, var intensity: Float) : FilterInfo(pid, name, null, -1, intensity)
