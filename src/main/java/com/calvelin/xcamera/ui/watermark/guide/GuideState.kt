package com.calvelin.xcamera.ui.watermark.guide

/**
 * What a preview guide overlay shows: whether it is due, and where its tip sits (margins in
 * pixels inside the guide's layout). shouldShow is cleared once the user closes the guide. abGroup
 * is the A/B group the state was made for; the create-group guide shows its other tip for it.
 */
class GuideState(
    var shouldShow: Boolean = false,
    var leftMargin: Int = 0,
    var topMargin: Int = 0,
    var abGroup: Int = 0
)
