package com.calvelin.xcamera.ui.logo

//下一步的可点击状态
enum class NextEnableAction {
    /**
     * Used when neither the round corner step nor the stroke step sets whether next can be
     * clicked.
     */
    NEXT_UNKOWN, //默认点击事件
    NEXT_ROUND,  //圆角
    NEXT_STROKE  //描边
}
