package com.calvelin.xcamera.puzzle.model

//Footer
data class Footer(var style: Int, var color: String)
