/*
 * Per-item state for the puzzle list, pairing an AlbumFile with selection, edit and layout values.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.data.model.bean.AlbumFile

class PuzzleMedia(
    var selected: Boolean,//选择状态
    val albumFile: AlbumFile//原数据
) {
    var isInEdit: Boolean = false //是否是进入编辑状态的item
    var measureInfoH: Int = 0 //layoutManager回调函数代表的意义，item对应的info布局的高度
    var info: String = ""   //column变化的info
    var adapterPosition: Int = -1//主页list的位置
    var ratioChange: Boolean = false//宽高比是否变化
    /**
     * A new value, e.g. 0.75 to 1.0, raises ratioChange; assigning the same value leaves it, and
     * nothing here clears it.
     */
    var aspectRatio: Float = 0.75f
        set(value) {
            if (field != value) {
                field = value
                ratioChange = true
            }
        }


    override fun toString(): String {
        return "{albumFile:$albumFile,info:$info}"
    }
}
