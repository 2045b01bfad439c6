package com.calvelin.xcamera.puzzle.model

//布局
data class ColumnsModel(var list: List<GridModel>)
