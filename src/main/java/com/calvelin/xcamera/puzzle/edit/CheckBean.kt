/*
 * Serializable row model for the puzzle edit list. The type chooses the row layout. The checked
 * flag switches the hint text and text color between real values and a hidden state. Subclasses
 * add color, date and header-sign data, and the companion constants list the row types.
 */
package com.calvelin.xcamera.puzzle.edit

import android.graphics.Color
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.Logo
import java.io.Serializable

open class CheckBean(val id: Long, val key: String, var type: Int, var name: String) : Serializable {

    // 是否单行排版
    var isSameGrid = false

    // 是否完全编辑模式
    var editType = 0

    var checked = false

    var gravity = 0

    var isForm: Boolean = false

    var formId: String = ""

    var style: Int = 0

    var nameEditable: Boolean = false

    var logo: Logo? = null

    var brandName = ""

    var logoStyle: Int = 0
    var brandIconUrl: String = ""
    var logoIconUrl: String = ""
    var logoColor: String = "#FFFFFF"
    var scale: String = "1"
    var size: Int = 32

    // 按列表类型返回条目布局
    var layoutId: Int = 0
        get() {
            // The getter ignores the stored field. For example, type CHECK_DATE (3) has no branch
            // and falls to the common layout, as do CHECK_TEXT and both header-sign types.
            return when (type) {
                CHECK_TITLE -> R.layout.item_edit_list_title
                CHECK_ICON -> R.layout.item_edit_puzzle_list_icon
                CHECK_SELECT_COLOR -> R.layout.item_edit_select_color
                ADD_CUSTOM -> R.layout.item_add_custom_puzzle_info
                else -> R.layout.item_edit_puzzle_list_common
            }
        }

    var layout: Int = 1
    var isCustom: Boolean = false

    var fontSize: Float = 16f
    var fontStyle: String = "HyxrwsTheme"

    /**
     * 未勾选时返回默认提示“已隐藏”
     */
    var hintDesc: String = "已隐藏"
        get() = if (checked) field else "已隐藏"
    var slogan: String = ""


    var maxContentLength: Int = 530

    var contentDesc = ""

    /**
     * contentDescColor returns this gray for unchecked rows. Setting contentDescColor has no
     * visible effect, since its getter never reads the field.
     */
    var hintColor = 0xFF83838C.toInt()


    /**
     * 根据显示内容返回 文字颜色
     */
    var contentDescColor: Int = Color.BLACK
        get() = if (checked) Color.BLACK else hintColor

    companion object {
        //Puzzle List Type
        const val CHECK_TITLE = 0
        const val CHECK_ICON = 1
        const val CHECK_TEXT = 2
        const val CHECK_DATE = 3
        const val CHECK_SELECT_COLOR = 4
        const val ADD_CUSTOM = 5
        const val HEADER_SIGN = 6
        const val ADD_HEADER_SIGN = 7
    }

}
