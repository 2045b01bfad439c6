package com.calvelin.xcamera.ui.workspace.sites.ui.site

enum class State {
    EMPTY, // 没有数据，缺省页
    NORMAL, // 正常状态
    PICKING, // 选择中
    PICKED, // 选择完成
    UNNAMED, // 生成默认名称
}
