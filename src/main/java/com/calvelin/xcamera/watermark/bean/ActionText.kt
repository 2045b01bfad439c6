/*
 * Holds two Gson-mapped labels, addText and switchText, both private with empty defaults.
 */
package com.calvelin.xcamera.watermark.bean

import com.google.gson.annotations.SerializedName

class ActionText {
    @SerializedName("addText")
    private var addText: String = ""

    @SerializedName("switchText")
    private var switchText: String = ""
}
