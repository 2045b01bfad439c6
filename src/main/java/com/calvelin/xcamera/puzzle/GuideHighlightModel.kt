package com.calvelin.xcamera.puzzle

import com.app.hubert.guide.model.RelativeGuide

/**
 * Passes the guide layout, its gravity and padding to RelativeGuide unchanged.
 */
class GuideHighlightModel(left: Int, top: Int, right: Int) : RelativeGuide(left, top, right)
