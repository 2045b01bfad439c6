/*
 * Immutable record of a report template's ID, title, cover file and content.
 */
package com.calvelin.xcamera.puzzle.model

data class WorkreportTemplate(val templateID:String,val templateTitle:String,val coverFile:String,val content:String)
