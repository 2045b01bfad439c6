package com.calvelin.xcamera.puzzle.model

//GridModel
data class GridModel(var uuid: String, var backgroundColor: String, var type: Int)
