/*
 * Wraps one read-only list of CombineTemplateInfo entries as a single value.
 */
package com.calvelin.xcamera.puzzle.model

data class CloudData(val templates: List<CombineTemplateInfo>)
