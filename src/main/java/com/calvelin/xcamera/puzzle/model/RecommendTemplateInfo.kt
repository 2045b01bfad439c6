/*
 * Mutable template record in which only content may be null.
 */
package com.calvelin.xcamera.puzzle.model

data class RecommendTemplateInfo(var templateID: String,var templateTitle:String, var type: Int, var coverFile: String, var content: String?)
