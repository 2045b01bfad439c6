package com.calvelin.xcamera.puzzle.model

//模块 source list
data class DataModel(var unitType: Int, var content:ContentModel)
