/*
 * List item carrying an optional ImageItem, with all other fields at the base defaults.
 */
package com.calvelin.xcamera.puzzle.model

class WorkReportMediaContinueAddModel (val imageItem: ImageItem?) : WorkReportBaseModel()
