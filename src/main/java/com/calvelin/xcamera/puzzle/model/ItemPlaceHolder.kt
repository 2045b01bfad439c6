package com.calvelin.xcamera.puzzle.model

/**
 * A row that holds no data, such as the empty-report placeholder; its view type says what shows.
 */
class ItemPlaceHolder : WorkReportBaseModel()
